/*
 * Shows the fourth of the user's pending tasks as a web page and records a result after a
 * 30-second countdown. onCreate binds the views, gets a UserTaskViewModel, asks it for the pending
 * tasks and two earning strings, and registers observers that copy those results into fields. When
 * the task list arrives with at least four entries, the fourth link loads in the WebView, and the
 * first finished page load starts the countdown. When the countdown ends, if both earnings have
 * arrived, their rounded sum is sent to the view model with the task, and a proceed link to
 * TaskFiveInitialActivity slides in.
 */
package com.brametor.fastearn.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brametor.fastearn.Models.Earning;
import com.brametor.fastearn.Models.Task;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskFourInitialActivity extends AppCompatActivity implements View.OnClickListener {
    TextView TimerText,td_proceed;
    TextView BreakTimerView;
    TextView EmptyView;
    Button NewTaskButton;
    WebView webView;
    UserTaskViewModel userTaskViewModel;
    /**
     * Starts empty and is replaced by the observed list only when that list holds at least four
     * tasks, so index 3 is valid on the path through setWebView into StartTimer.
     */
    List<Task> taskList = new ArrayList<>();
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog.Builder builder,breakbuilder;

    private AdView facebookadView;
    /**
     * Stays null until the first StartTimer call and is never cleared, which is what limits
     * StartTimer to one countdown per activity instance; onDestroy cancels it.
     */
    CountDownTimer countDownTimer;

    /**
     * Decimal strings from the view model, each null until its observer fires; onFinish needs both
     * to record a result.
     */
    String Earning,TotalInitialEarning;


    /**
     * A null list or fewer than four tasks shows the empty message and the button that skips to
     * the next task, and no page is loaded.
     */
    private final Observer<List<Task>> mCurrentUserPendingTask = taskList -> {
        if(taskList != null){
            if(taskList.size() >= 4){
                this.taskList = taskList;
                setWebView(taskList);
            }else{
                EmptyView.setVisibility(View.VISIBLE);
                NewTaskButton.setVisibility(View.VISIBLE);

            }
        }else{
            EmptyView.setVisibility(View.VISIBLE);
            NewTaskButton.setVisibility(View.VISIBLE);

        }
    };
    /**
     * Reads the fourth task's link (index 3); a link that fails the web URL pattern leaves the
     * WebView blank, so the countdown never starts.
     */
    private void setWebView(List<Task> taskList) {
        String url = taskList.get(3).getLink();

        if (Patterns.WEB_URL.matcher(url).matches()) {
            // The client is set before loading so the first onPageFinished reaches StartTimer;
            // later page loads or redirects call it too but are turned away by its null check.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    TaskFourInitialActivity.this.StartTimer(TaskFourInitialActivity.this.taskList);
                }
            });
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

        }
    }
    /**
     * Both earning observers copy only a non-null value, so a null emission keeps the previous
     * value.
     */
    private final Observer<Earning> mGetEarning = earning -> {
        if(earning != null){
            Earning = earning.getEarning();
        }
    };
    private final Observer<Earning> mTotalInitialEarning = earning -> {
        if(earning != null){
            TotalInitialEarning = earning.getEarning();
        }
    };


    /**
     * Views are bound before any observer can touch them, and the view model exists before
     * fetchData and Observe use it. Observing after fetching does not lose an early result,
     * because LiveData replays its latest value to a newly active observer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_four_initial);
        initAd();
        init();
        loadBannerAd();
        initRef();
        fetchData();
        Observe();
        ClickListener();

    }

    private void ClickListener() {
        NewTaskButton.setOnClickListener(this);
    }

    private void fetchData() {
        userTaskViewModel.FetchCurrentUserPendingTasks();
        userTaskViewModel.FetchEarning();
        userTaskViewModel.FetchTotalInitialEarning();
    }

    private void Observe() {
        userTaskViewModel.getmGetAllTaskLiveData().observe(this,mCurrentUserPendingTask);
        userTaskViewModel.getmEarningLiveData().observe(this,mGetEarning);
        userTaskViewModel.getmGetTotalInitialEarning().observe(this,mTotalInitialEarning);
    }

    private void initRef() {
        progressDialog = new ProgressDialog(this);
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }
    /**
     * Runs a 30-second countdown with one-second ticks shown in TimerText, then records the result
     * and reveals the proceed link.
     */
    final void StartTimer(List<Task> taskList){
        // Only the first finished page starts the countdown
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates, so 29,400 ms left shows 29.
                TimerText.setText(""+ TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            }
            public void onFinish() {
                // Skipped if either earning has not arrived yet; the proceed link still appears,
                // so the user can move on without a recorded result.
                if (Earning != null && TotalInitialEarning != null) {
                    // Both strings must parse as numbers; Double.parseDouble throws
                    // NumberFormatException otherwise, which would end onFinish before the proceed
                    // link is shown.
                    double TotalEarn = Double.parseDouble(Earning) + Double.parseDouble(TotalInitialEarning);
                    // Rounds the sum to two decimals: 0.5 + 1.237 = 1.737, times 100 is about
                    // 173.7, which rounds to 174, and dividing by 100 gives "1.74".
                    String TotalEarning = String.valueOf(Math.round(TotalEarn * 100.0) / 100.0);
                    // Sends this task's earning, the new running total, and the fourth task's name
                    // and link.
                    userTaskViewModel.AddTaskResult(Earning,TotalEarning,taskList.get(3).getTaskname(),taskList.get(3).getLink());
                }
                td_proceed.setVisibility(View.VISIBLE);
                Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_in_down);

                td_proceed.startAnimation(bottomUp);

                // The listener is attached only here, so the proceed link does nothing before the
                // countdown ends; finish() takes this screen off the back stack.
                td_proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(TaskFourInitialActivity.this,TaskFiveInitialActivity.class));
                        finish();
                    }
                });
            }
        }.start();


    }
    private void init() {
        TimerText = findViewById(R.id.TimerText);
        webView = findViewById(R.id.TaskFourWebView);
        builder = new AlertDialog.Builder(this);
        breakbuilder = new AlertDialog.Builder(this);
        NewTaskButton = findViewById(R.id.NewTaskButton);
        EmptyView = findViewById(R.id.EmptyView);
        td_proceed = findViewById(R.id.td_proceed);


        // The banner is created, added to banner_container and asked to load during init;
        // onDestroy destroys it.
        facebookadView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adviewcontainer = findViewById(R.id.banner_container);
        adviewcontainer.addView(facebookadView);
        facebookadView.loadAd();
    }


    /**
     * Back steps through the WebView history; with no history left it does nothing, since
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
    /**
     * Same destination as the proceed link, reached through the button the observer shows when
     * there is no fourth task.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.NewTaskButton){
            startActivity(new Intent(TaskFourInitialActivity.this,TaskFiveInitialActivity.class));
            finish();
        }
    }
    /**
     * Shows a 30-second break dialog that a touch outside cannot cancel, then dismisses it and
     * calls StartTimer, which returns at once if a countdown already exists.
     */
    private void openDialog() {

        View view = getLayoutInflater().inflate(R.layout.break_dialog,null);
        BreakTimerView = view.findViewById(R.id.BreakTimerView);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                new CountDownTimer(30000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        BreakTimerView.setText(""+ TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                    }
                    public void onFinish() {
                        dialog.dismiss();
                        StartTimer(taskList);
                    }
                }.start();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void loadBannerAd() {
    }

    private void initAd() {

    }
    /**
     * Cancelling the countdown keeps onFinish from recording a result or touching views after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (facebookadView != null) {
            facebookadView.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
