/*
 * Shows the eighth of the user's pending tasks as a web page and, after a page finishes loading,
 * runs a 30-second countdown. When the countdown ends, the task's earning is added to the user's
 * total through UserTaskViewModel, and a proceed control appears that opens
 * TaskNineInitialActivity. Three LiveData observers registered in onCreate fill the task list and
 * the two earning strings, which the countdown reads only when it finishes. With fewer than eight
 * tasks, an empty view and a button appear instead, and the button skips straight to the next
 * task.
 */
package com.brametor.fastearn.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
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

public class TaskEightInitialActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    TextView TimerText, BreakTimerView;
    TextView td_proceed;
    AlertDialog.Builder builder;
    ProgressDialog progressDialog;
    AlertDialog.Builder breakbuilder;
    AlertDialog alertDialog;
    Button NewTaskButton;
    TextView EmptyView;
    UserTaskViewModel userTaskViewModel;
    List<Task> taskList = new ArrayList<>();
    String Earning, TotalInitialEarning;
    private AdView facebookadView;
    CountDownTimer countDownTimer;

    /**
     * Index 7 is read later, so at least eight tasks are required. Keeping the list in the field
     * lets StartTimer use the same list that set up the page.
     */
    private final Observer<List<Task>> mCurrentUserPendingTask = taskList -> {
        if (taskList != null) {
            if (taskList.size()>=8){
                this.taskList = taskList;
                setWebView(taskList);
            }else{
                EmptyView.setVisibility(View.VISIBLE);
                NewTaskButton.setVisibility(View.VISIBLE);
            }
        } else {
            EmptyView.setVisibility(View.VISIBLE);
            NewTaskButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * A link that fails Patterns.WEB_URL loads nothing, so this path never starts the countdown.
     */
    private void setWebView(List<Task> taskList) {
        String urlString = taskList.get(7).getLink();
        if (Patterns.WEB_URL.matcher(urlString).matches()){
            // onPageFinished can fire for every page or redirect the WebView finishes. The guard
            // in StartTimer keeps it to one countdown.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    StartTimer(TaskEightInitialActivity.this.taskList);
                }

            });

            webView.loadUrl(urlString);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
        }
    }

    /**
     * A null update leaves the previous earning in place. The field is read only when the
     * countdown finishes.
     */
    private final Observer<Earning> mGetEarning = earning -> {
        if (earning != null) {
            Earning = earning.getEarning();
        }
    };

    /**
     * This holds the user's total before this task. Until it arrives, the countdown's finish step
     * records nothing.
     */
    private final  Observer<Earning> mTotalInitialEarning = earning -> {
        if (earning != null){
            TotalInitialEarning = earning.getEarning();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_eight_initial);
        // init must bind the views before any observer can show EmptyView or NewTaskButton.
        initAd();
        init();
        loadBannerAd();
        // userTaskViewModel is null until this runs, so it must come before fetchData and Observe.
        initRef();
        fetchData();
        Observe();
        ClickListener();
    }

    private void initAd() {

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
        // Observers are tied to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        userTaskViewModel.getmGetAllTaskLiveData().observe(this,mCurrentUserPendingTask);
        userTaskViewModel.getmEarningLiveData().observe(this, mGetEarning);
        userTaskViewModel.getmGetTotalInitialEarning().observe(this, mTotalInitialEarning);
    }

    private void initRef() {
        progressDialog = new ProgressDialog(this);
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }

    /**
     * countDownTimer is never reset to null, so each activity instance runs at most one task
     * countdown.
     */
    final void StartTimer(final List<Task> taskList) {
        // Only the first finished page starts the countdown
        if (countDownTimer != null) {
            return;
        }
        // It counts 30000 ms down, ticking every 1000 ms. toSeconds truncates, so 12700 ms left
        // shows "12".
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                TimerText.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            }

            public void onFinish() {
                // If either earning has not arrived yet, no result is saved, but the proceed
                // control still appears.
                if (Earning != null && TotalInitialEarning != null) {
                    // New total rounded to two decimals
                    double TotalEarn = Double.parseDouble(Earning) + Double.parseDouble(TotalInitialEarning);
                    // Rounding is to cents. For example, "0.1" plus "2.35" gives 2.45 up to
                    // floating error, and round(245.0…) / 100 gives exactly 2.45.
                    double total = Math.round(TotalEarn * 100d) / 100d;
                    // This sends the per-task earning, the new rounded total, and the eighth
                    // task's name and link.
                    userTaskViewModel.AddTaskResult(Earning, String.valueOf(total), taskList.get(7).getTaskname(), taskList.get(7).getLink());
                }
                td_proceed.setVisibility(View.VISIBLE);
                Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_down);
                td_proceed.startAnimation(slide);
                // The proceed click is wired only here, so it cannot move on before the countdown
                // ends.
                td_proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(TaskEightInitialActivity.this, TaskNineInitialActivity.class));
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
        facebookadView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(facebookadView);
        facebookadView.loadAd();
    }

    private void loadBannerAd() {

    }

    @Override
    public void onBackPressed() {
        // Back only steps through the WebView's history. On its first page nothing happens and the
        // activity stays open.
        if (webView.canGoBack()){
            webView.goBack();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id==R.id.NewTaskButton){
                startActivity(new Intent(this, TaskNineInitialActivity.class));
                finish();
        }
    }

    /**
     * This shows a break dialog with its own 30-second countdown, then dismisses it and calls
     * StartTimer. That call returns at once if a task countdown already exists.
     */
    private void openDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.break_dialog,null);
        BreakTimerView = dialogView.findViewById(R.id.BreakTimerView);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        alertDialog.setOnShowListener(dialog -> {
            new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    BreakTimerView.setText(""+ TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                }

                public void onFinish() {
                    alertDialog.dismiss();
                    StartTimer(taskList);
                }
            }.start();

        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    @Override
    protected void onDestroy() {
        if (facebookadView!=null){
            facebookadView.destroy();
        }
        // Cancelling the countdown stops onFinish from saving or touching views after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
