/*
 * Runs a timed visit to the seventh pending task. After the view model fetches the pending tasks
 * and both earning strings, the task observer loads index 6, and a finished page starts one
 * 30-second countdown. Its onFinish records the earning and reveals td_proceed, which leads to
 * TaskEightInitialActivity. NewTaskButton appears when fewer than seven tasks exist and leads to
 * the same screen. No network monitor is registered, so onDestroy only releases the ad view and
 * the timer.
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

public class TaskSevenInitialActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    AlertDialog.Builder builder, breakbuilder;
    Button NewTaskButton;
    TextView td_proceed;
    TextView EmptyView;

    /**
     * Replaced only by a list of at least seven tasks. Before that, index 6 would be out of range,
     * so StartTimer must not run first, and it cannot, since only a loaded page calls it.
     */
    List<Task> taskList = new ArrayList<>();
    TextView TimerText, BreakTimerView;
    /**
     * Per-task earning and running total as decimal strings. Both stay null until observed, and
     * onFinish records nothing while either is null.
     */
    String Earning;
    String TotalInitialEarning;
    UserTaskViewModel userTaskViewModel;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    private AdView facebookadView;
    /**
     * Null until the first countdown. StartTimer treats it as a once-only flag, and onDestroy
     * cancels it.
     */
    CountDownTimer countDownTimer;

    /**
     * Needs at least seven entries because index 6 is read. A list of one to six tasks shows the
     * empty state, just like null or empty.
     */
    private final Observer<List<Task>> mCurrentUserPendingTask = taskList -> {
        if (taskList != null) {
            if (taskList.size() >= 7) {
                this.taskList = taskList;
                setWebView(taskList);
            } else {
                EmptyView.setVisibility(View.VISIBLE);
                NewTaskButton.setVisibility(View.VISIBLE);
            }
        } else {
            EmptyView.setVisibility(View.VISIBLE);
            NewTaskButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Reads index 6, the seventh task. A link failing WEB_URL leaves the page blank without the
     * empty state, and the countdown never starts.
     */
    private void setWebView(List<Task> taskList) {
        final String link = taskList.get(6).getLink();
        if (Patterns.WEB_URL.matcher(link).matches()) {

            // Every page that finishes here, including ones reached through links inside it, calls
            // StartTimer, which starts the 30-second countdown only once.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    StartTimer(TaskSevenInitialActivity.this.taskList);
                }
            });

            webView.loadUrl(link);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
        }
    }

    /**
     * Caches only the string, and a null emission keeps the previous value.
     */
    private final Observer<Earning> mGetEarning = earning -> {
        if (earning != null) {
            this.Earning = earning.getEarning();
        }
    };

    /**
     * Same pattern for the running total that onFinish adds the per-task earning to.
     */
    private final Observer<Earning> mTotalInitialEarning = earning -> {
        if (earning != null) {
            this.TotalInitialEarning = earning.getEarning();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initRef must precede fetchData and Observe, which use userTaskViewModel. init must
        // precede Observe since an observer may fire at once and touch the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_seven_initial);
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

    private void initAd(){}

    private void fetchData() {
        userTaskViewModel.FetchCurrentUserPendingTasks();
        userTaskViewModel.FetchEarning();
        userTaskViewModel.FetchTotalInitialEarning();
    }


    private void Observe() {
        userTaskViewModel.getmGetAllTaskLiveData().observe(this, mCurrentUserPendingTask);
        userTaskViewModel.getmEarningLiveData().observe(this, mGetEarning);
        userTaskViewModel.getmGetTotalInitialEarning().observe(this, mTotalInitialEarning);
    }

    private void initRef() {
        progressDialog = new ProgressDialog(this);
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }


    final void StartTimer(List<Task> taskList) {
        // Only the first finished page starts the countdown
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates, so 29,999 ms remaining shows as 29.
                TimerText.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));

            }

            @Override
            public void onFinish() {
                // If either value is missing, nothing is recorded, but td_proceed is still shown.
                if (Earning != null && TotalInitialEarning != null) {
                    // Worked example: "0.25" plus "3.5" is 3.75. Times 100 that is 375, Math.round
                    // keeps 375, and dividing by 100 gives 3.75. A non-numeric string makes
                    // parseDouble throw NumberFormatException.
                    double TotalEarn = Double.parseDouble(Earning) + Double.parseDouble(TotalInitialEarning);
                    double EarnValue = Math.round(TotalEarn * 100d) / 100d;
                    // Uses index 6 again, matching the task loaded in the web view. It passes the
                    // raw per-task string and the rounded total.
                    userTaskViewModel.AddTaskResult(Earning, String.valueOf(EarnValue), taskList.get(6).getTaskname(), taskList.get(6).getLink());
                }
                td_proceed.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
                td_proceed.startAnimation(animation);
                // Attached only once the countdown ends, so td_proceed cannot navigate earlier.
                // finish removes this screen from the back stack.
                td_proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(TaskSevenInitialActivity.this, TaskEightInitialActivity.class));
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

        // Create the banner ad view
        facebookadView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(facebookadView);

        // Request an ad
        facebookadView.loadAd();

    }

    private void loadBannerAd(){}


    @Override
    public void onBackPressed() {
        // With web history, the press steps back one page. Otherwise it is consumed and the
        // activity stays open, since super is not called.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Visible only after a list with fewer than seven tasks. It moves on without recording
            // any earning.
            case R.id.NewTaskButton: {
                startActivity(new Intent(this, TaskEightInitialActivity.class));
                finish();
                break;
            }

        }
    }

    private void openDialog() {
        View view = getLayoutInflater().inflate(R.layout.break_dialog, null);
        BreakTimerView = view.findViewById(R.id.BreakTimerView);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        dialog.setOnShowListener(shownDialog -> new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                BreakTimerView.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));

            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                StartTimer(taskList);
            }
        }.start());

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from recording or touching views after destruction.
        if (facebookadView != null) {
            facebookadView.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
