/*
 * Shows the second of the user's pending tasks in a web view, then after a 30-second countdown
 * records the task earning with an updated total and offers the move on to the third task.
 * onCreate finds the views, builds the view model, requests data and registers observers. The
 * pending-task observer stores the list and loads the link at index 1, and each finished page load
 * calls StartTimer, which creates the countdown only once. Earning strings from two observers are
 * summed and rounded in onFinish. The banner ad, the network listener and the countdown are
 * released in onDestroy.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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

public class TaskTwoInitialActivity extends AppCompatActivity implements View.OnClickListener {


    AlertDialog.Builder builder, breakbuilder;
    TextView TimerText, BreakTimerView, EmptyView, td_proceed;
    /**
     * Hold the latest values from the earning LiveData; if either is still null when the countdown
     * ends, no result is sent.
     */
    String Earning, TotalInitialEarning;
    AlertDialog alertDialog;
    UserTaskViewModel userTaskViewModel;
    /**
     * Replaced by the observed list when it has two or more tasks; StartTimer reads index 1 from
     * it.
     */
    List<Task> taskList = new ArrayList<>();
    ConstraintLayout coordinatorLayout;
    WebView webView;
    Button NewTaskButton;
    ProgressDialog progressDialog;
    private AdView facebookadView;
    /**
     * Null until the first page finishes loading; this null check lets StartTimer run only once,
     * and onDestroy cancels the timer.
     */
    CountDownTimer countDownTimer;
    NetworkMonitorListener networkMonitorListener;


    // The second task needs at least two pending tasks; otherwise the empty state is shown.
    private final Observer<List<Task>> mCurrentUserPendingTask = task -> {
        if (task != null) {
            if (task.size() >= 2) {
                // Saved first because the page-finished callback hands taskList, not this
                // argument, to StartTimer.
                taskList = task;
                setWebView(task);
            } else {
                EmptyView.setVisibility(View.VISIBLE);
                NewTaskButton.setVisibility(View.VISIBLE);
            }
        } else {
            EmptyView.setVisibility(View.VISIBLE);
            NewTaskButton.setVisibility(View.VISIBLE);
        }
    };


    private final Observer<Earning> mGetEarning = earning -> {
        if (earning != null) {
            Earning = earning.getEarning();
        }
    };


    private final Observer<Earning> mTotalInitialEarning = earning -> {
        if (earning != null) {
            TotalInitialEarning = earning.getEarning();
        }
    };


    /**
     * Index 1 is the second task, guaranteed present by the size check. A link that fails
     * Patterns.WEB_URL leaves the web view blank, starts no timer and never shows the proceed
     * link.
     */
    private void setWebView(List<Task> task) {
        String url = task.get(1).getLink();
        if (Patterns.WEB_URL.matcher(url).matches()) {

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Can run several times per task, for redirects or later navigation.
                    StartTimer(taskList);
                }
            });
            webView.loadUrl(url);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_two_initial);
        // init runs before the observers are registered because they and ClickListener use
        // EmptyView and NewTaskButton; initRef creates the view model that fetchData and Observe
        // need.
        initAd();
        init();
        loadBannerAd();
        initRef();
        fetchData();
        Observe();
        ClickListener();

    }

    private void initAd() {
    }

    private void loadBannerAd() {
    }

    private void ClickListener() {
        NewTaskButton.setOnClickListener(this);
    }

    private void fetchData() {
        // Requests go out first; the results reach the activity through the LiveData registered in
        // Observe, which delivers the latest value once the activity starts.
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
        // Tied to this activity, so a configuration change gets the same view model back.
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }


    private void StartTimer(List<Task> task) {
        // Only the first finished page starts the countdown
        if (countDownTimer != null) {
            return;
        }
        // Ticks each second for 30 seconds; toSeconds truncates, so 15,800 ms left displays 15.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                TimerText.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));

            }

            public void onFinish() {
                if (Earning != null && TotalInitialEarning != null) {
                    // Example: "1.2" plus "3.456" sums to 4.656; times 100 is 465.6, which rounds
                    // to 466 and gives 4.66.
                    double TotalEarn = Double.parseDouble(Earning) + Double.parseDouble(TotalInitialEarning);
                    // Rounded to two decimal places.
                    double EarnValue = Math.round(TotalEarn * 100d) / 100d;
                    // The per-task earning goes first and the rounded total second, both as
                    // strings, with the name and link of the second task.
                    userTaskViewModel.AddTaskResult(Earning, String.valueOf(EarnValue), task.get(1).getTaskname(), task.get(1).getLink());
                }
                // Shown even when no result was recorded; it slides down into view.
                td_proceed.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
                td_proceed.startAnimation(animation);

                td_proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish() removes this task screen, so back from the third task does not
                        // return here.
                        startActivity(new Intent(TaskTwoInitialActivity.this, TaskThreeInitialActivity.class));
                        finish();
                    }
                });

            }
        }.start();
    }

    private void init() {
        td_proceed = findViewById(R.id.td_proceed);
        TimerText = findViewById(R.id.TimerText);
        webView = findViewById(R.id.TaskTwoWebView);

        builder = new AlertDialog.Builder(this);
        breakbuilder = new AlertDialog.Builder(this);
        NewTaskButton = findViewById(R.id.NewTaskButton);
        EmptyView = findViewById(R.id.EmptyView);


        // The shared monitor is configured and started on every creation; this listener reacts
        // only to a lost connection, with a long toast.
        NetworkConnectivity.sharedNetworkConnectivity().configure(this);
        NetworkConnectivity.sharedNetworkConnectivity().startNetworkMonitor();
        NetworkConnectivity.sharedNetworkConnectivity().addNetworkMonitorListener(networkMonitorListener = new NetworkMonitorListener() {
            @Override
            public void connectionLost() {
                Toast.makeText(getBaseContext(), "Connection lost.", Toast.LENGTH_LONG).show();

            }

            @Override
            public void connectionCheckInProgress() {

            }

            @Override
            public void connectionEstablished() {

            }
        });


        // A 50 dp banner is inserted into banner_container and loaded immediately.
        facebookadView = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(facebookadView);
        facebookadView.loadAd();


    }


    @Override
    public void onBackPressed() {
        // Back only navigates the web page's history; with no history the press does nothing and
        // the activity remains.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.NewTaskButton:
                // Moves to the third task without calling AddTaskResult for this one.
                startActivity(new Intent(TaskTwoInitialActivity.this, TaskThreeInitialActivity.class));
                finish();

                break;


        }
    }

    /**
     * Builds a break dialog whose 30-second countdown updates BreakTimerView and then closes the
     * dialog; touching outside it does not cancel it.
     */
    private void openDialog() {

        View v = getLayoutInflater().inflate(R.layout.break_dialog, null);
        BreakTimerView = v.findViewById(R.id.BreakTimerView);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(v).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new CountDownTimer(30000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        BreakTimerView.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));

                    }

                    public void onFinish() {
                        dialog.dismiss();

                    }
                }.start();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        if (facebookadView != null) {
            facebookadView.destroy();
        }
        if (countDownTimer != null) {
            // Prevents onFinish from running later and recording a result for a destroyed screen.
            countDownTimer.cancel();
        }
        // Pairs with addNetworkMonitorListener in init.
        NetworkConnectivity.sharedNetworkConnectivity().removeNetworkMonitorListener(networkMonitorListener);
        super.onDestroy();
    }
}
