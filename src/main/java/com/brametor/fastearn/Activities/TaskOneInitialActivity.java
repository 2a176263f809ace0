/*
 * Drives a timed visit to one pending task. onCreate wires the views, gets UserTaskViewModel, asks
 * it to fetch the pending tasks and two earning values, and then observes three LiveData streams.
 * The two earning observers only cache strings, while the task observer either loads a link or
 * reveals the empty state. A finished page calls StartTimer, and its onFinish reads the cached
 * earnings, so a result is recorded only if both arrived before the countdown ends. A network
 * monitor listener is added in init and removed again in onDestroy.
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
import android.widget.Toast;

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

/**
 * Shows the first pending task's link in a web view and counts down 30 seconds once the page has
 * finished loading. It then records the task's earning and reveals td_proceed, which leads to
 * TaskTwoInitialActivity. With no task, EmptyView and NewTaskButton are shown instead and lead to
 * the same next screen.
 */
public class TaskOneInitialActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    AlertDialog.Builder builder, breakbuilder;
    Button NewTaskButton;
    TextView td_proceed;
    TextView EmptyView;

    /**
     * Starts empty and is replaced by the observed list. StartTimer reads index 0 of it, so it
     * only matters once a non-empty list has arrived.
     */
    List<Task> taskList = new ArrayList<>();
    TextView TimerText, BreakTimerView;
    /**
     * Per-task earning and running total as decimal strings. Both stay null until their observers
     * fire, and onFinish skips recording while either is null.
     */
    String Earning;
    String TotalInitialEarning;
    UserTaskViewModel userTaskViewModel;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    private AdView facebookadView;
    /**
     * Null until the first countdown starts. StartTimer uses it as a once-only flag, and onDestroy
     * cancels it.
     */
    CountDownTimer countDownTimer;
    /**
     * Kept so onDestroy can unregister the same listener instance that init added.
     */
    NetworkMonitorListener networkMonitorListener;

    /**
     * A null list and an empty list both show the empty state, and any list with one task or more
     * loads its first link. A later emission replaces taskList and reloads the page, while the
     * timer guard keeps it to a single countdown.
     */
    private final Observer<List<Task>> mCurrentUserPendingTask = taskList -> {
        if (taskList != null) {
            if (taskList.size() >= 1) {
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
     * Only index 0 is used. A link that fails Patterns.WEB_URL loads nothing and shows no empty
     * state, so no page finishes, the countdown never starts and td_proceed stays hidden.
     */
    private void setWebView(List<Task> taskList) {
        final String link = taskList.get(0).getLink();
        if (Patterns.WEB_URL.matcher(link).matches()) {

            // onPageFinished runs for every page that finishes in this web view, but only the first
            // starts a countdown.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    StartTimer(TaskOneInitialActivity.this.taskList);
                }
            });

            webView.loadUrl(link);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
        }
    }

    /**
     * Caches only the string, and a null emission leaves the previous value in place.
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
        // initRef must run before fetchData and Observe, which use userTaskViewModel. init must
        // run before Observe because an observer can fire at once and touch EmptyView,
        // NewTaskButton and webView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_one_initial);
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


    /**
     * Later calls return at once, whether they come from further page loads or from other callers,
     * so the earning is recorded at most once per activity instance.
     */
    final void StartTimer(List<Task> taskList) {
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
                // Without both values nothing is recorded, but td_proceed is still revealed below.
                if (Earning != null && TotalInitialEarning != null) {
                    // Worked example: Earning "0.125" and TotalInitialEarning "1.0" give 1.125.
                    // Times 100 that is 112.5, Math.round gives 113, and dividing by 100 yields
                    // 1.13. A non-numeric string makes parseDouble throw NumberFormatException.
                    double TotalEarn = Double.parseDouble(Earning) + Double.parseDouble(TotalInitialEarning);
                    double EarnValue = Math.round(TotalEarn * 100d) / 100d;
                    // Sends the unrounded per-task string and the rounded total, plus the name and
                    // link of the same task shown in the web view.
                    userTaskViewModel.AddTaskResult(Earning, String.valueOf(EarnValue), taskList.get(0).getTaskname(), taskList.get(0).getLink());
                }
                td_proceed.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
                td_proceed.startAnimation(animation);
                // The listener is attached only here, so td_proceed cannot navigate before the
                // countdown ends. finish then removes this screen from the back stack.
                td_proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(TaskOneInitialActivity.this, TaskTwoInitialActivity.class));
                        finish();
                    }
                });
            }
        }.start();
    }

    private void init() {
        TimerText = findViewById(R.id.TimerText);
        webView = findViewById(R.id.TaskOneWebView);
        builder = new AlertDialog.Builder(this);
        breakbuilder = new AlertDialog.Builder(this);
        NewTaskButton = findViewById(R.id.NewTaskButton);
        EmptyView = findViewById(R.id.EmptyView);
        td_proceed = findViewById(R.id.td_proceed);
        NetworkConnectivity.sharedNetworkConnectivity().configure(this);
        NetworkConnectivity.sharedNetworkConnectivity().startNetworkMonitor();
        // connectionLost only shows a toast, and the other two callbacks do nothing, so the page
        // and the timer keep running.
        NetworkConnectivity.sharedNetworkConnectivity().addNetworkMonitorListener(networkMonitorListener = new NetworkMonitorListener() {
            @Override
            public void connectionEstablished() {

            }

            @Override
            public void connectionLost() {
                Toast.makeText(getBaseContext(), "Connection lost.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void connectionCheckInProgress() {

            }
        });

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
        // activity stays open, because super is not called.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reachable only while NewTaskButton is visible, which follows a null or empty task
            // list. It moves on without recording any earning.
            case R.id.NewTaskButton: {
                startActivity(new Intent(this, TaskTwoInitialActivity.class));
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
        // Cancelling the timer keeps onFinish from recording a result or touching views after the
        // activity is gone. Removing the listener stops connectionLost toasts from this instance.
        if (facebookadView != null) {
            facebookadView.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        NetworkConnectivity.sharedNetworkConnectivity().removeNetworkMonitorListener(networkMonitorListener);
        super.onDestroy();
    }

}
