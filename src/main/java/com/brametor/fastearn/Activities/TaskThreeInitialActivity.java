/*
 * Shows the third of the user's pending tasks as a web page, then records the earning for it after
 * a 30-second countdown and offers the way on to the fourth task. onCreate wires up the views, the
 * view model and the observers. The pending-task observer keeps the list and loads the third
 * task's link, and each finished page load calls StartTimer, which builds the countdown only once.
 * The two earning observers fill string fields that onFinish adds, rounds and passes to
 * AddTaskResult with the task's name and link. A shared network monitor and a banner ad are set up
 * in init and released in onDestroy.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brametor.fastearn.Models.Earning;
import com.brametor.fastearn.Models.Task;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskThreeInitialActivity extends AppCompatActivity implements View.OnClickListener {
    AlertDialog.Builder builder, breakbuilder;
    TextView TimerText, BreakTimerView, EmptyView, td_proceed;
    /**
     * Numeric strings delivered by the earning observers; both stay null until their LiveData
     * emits, and onFinish records a result only when both are set.
     */
    String Earning , TotalInitialEarning;
    AlertDialog alertDialog;
    WebView webView;
    UserTaskViewModel userTaskViewModel;
    /**
     * Starts empty and is replaced by the observed list once it holds at least three tasks;
     * StartTimer reads index 2 of it.
     */
    List<Task> taskList = new ArrayList<>();
    Button NewTaskButton;
    ProgressDialog progressDialog;
    private AdView facebookadView;
    /**
     * Stays null until the first page load finishes; StartTimer uses that null as its run-once
     * flag, and onDestroy cancels the timer.
     */
    CountDownTimer countDownTimer;
    /**
     * Kept in a field so the same instance can be removed from the shared monitor in onDestroy.
     */
    NetworkMonitorListener networkMonitorListener;


    // The third task needs at least three pending tasks; otherwise the empty state is shown.
    private final Observer<List<Task>> mCurrentUserPendingTask = task -> {
        if (task != null) {
            if (task.size() >= 3) {
                // Stored before setWebView because the page-finished callback passes taskList, not
                // this argument, to StartTimer.
                taskList = task;
                setWebView(task);
            }
            else {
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
            // Later emissions overwrite the value, so onFinish uses whatever was last received
            // when the countdown ends.
            Earning = earning.getEarning();
        }
    };


    private final Observer<Earning> mTotalInitialEarning = earning -> {
        if (earning != null) {
            TotalInitialEarning = earning.getEarning();
        }
    };


    /**
     * Loads the third task's link only when it matches Android's web-URL pattern; index 2 exists
     * because the observer checked for at least three tasks. Otherwise nothing loads, no countdown
     * starts and the proceed link stays hidden.
     */
    private void setWebView(List<Task> task) {
        String url =   task.get(2).getLink();
        if (Patterns.WEB_URL.matcher(url).matches()) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished can fire more than once, for example after redirects or
                    // navigation inside the page, which is why StartTimer ignores repeat calls.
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
        setContentView(R.layout.activity_task_three_initial);
        // init must run before the observers and ClickListener, which use EmptyView and
        // NewTaskButton, and initRef must create the view model before fetchData and Observe use
        // it; LiveData still delivers its latest value once the activity starts, so fetching
        // before observing is fine.
        initAd();
        init();
        initInterstitialAd();
        loadBannerAd();
        initRef();
        fetchData();
        Observe();
        ClickListener();
    }

    private void initAd() {
        // Starts the Google Mobile Ads SDK; the completion callback ignores the status, so nothing
        // waits on it.
        MobileAds.initialize(TaskThreeInitialActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    private void initInterstitialAd() {

    }

    private void loadBannerAd() {
    }

    private void ClickListener() {
        NewTaskButton.setOnClickListener(this);
    }

    private void fetchData() {
        // Each call asks the view model to load one value; the results arrive through the LiveData
        // watched in Observe, not as return values.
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
        // Scoped to this activity, so the same view model instance survives configuration changes.
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }

   
    final void StartTimer(List<Task> task) {
        // Only the first finished page starts the countdown
        if (countDownTimer != null) {
            return;
        }
        // 30-second countdown with one-second ticks; the label shows whole seconds left,
        // truncated, so 29,400 ms shows 29.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                TimerText.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));

            }

            public void onFinish() {
                if (Earning != null && TotalInitialEarning != null) {
                    // Both strings must parse as doubles. Example: earning "0.5" plus total
                    // "1.234" gives 1.734; times 100 is 173.4, Math.round gives 173, and dividing
                    // by 100 gives 1.73.
                    double TotalEarn = Double.parseDouble(Earning) + Double.parseDouble(TotalInitialEarning);
                    double EarnValue = Math.round(TotalEarn * 100d) / 100d;
                    // Passes the single-task earning and the new rounded total as strings, and
                    // identifies the task by the name and link at index 2.
                    userTaskViewModel.AddTaskResult(Earning, String.valueOf(EarnValue), task.get(2).getTaskname(), task.get(2).getLink());
                }
                // The proceed link appears whether or not a result was recorded, and slides in
                // from the top.
                td_proceed.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
                td_proceed.startAnimation(animation);

                td_proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing this activity after starting the next one keeps it off the
                        // back stack.
                        startActivity(new Intent(TaskThreeInitialActivity.this, TaskFourInitialActivity.class));
                        finish();
                    }
                });

            }
        }.start();
    }

    private void init() {
        TimerText = findViewById(R.id.TimerText);
        webView = findViewById(R.id.TaskThreeWebView);
        builder = new AlertDialog.Builder(this);
        breakbuilder = new AlertDialog.Builder(this);
        NewTaskButton = findViewById(R.id.NewTaskButton);
        EmptyView = findViewById(R.id.EmptyView);
        td_proceed = findViewById(R.id.td_proceed);

        // The connectivity helper is a shared instance that each activity running this code
        // configures and starts again; only a lost connection gives feedback, as a long toast.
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

        // A banner ad 50 dp high is added to banner_container and loaded at once; onDestroy
        // destroys it.
        facebookadView = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(facebookadView);
        facebookadView.loadAd();



    }





    @Override
    public void onBackPressed() {
        // Back steps through the web page's history; when there is none, the press is consumed and
        // the activity stays open.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.NewTaskButton:
                // Skips to the fourth task without recording any result for this one.
                startActivity(new Intent(TaskThreeInitialActivity.this, TaskFourInitialActivity.class));
                finish();

            break;
        }
    }

    /**
     * Shows a break dialog that counts down 30 seconds and can't be dismissed by touching outside
     * it. It then closes itself and calls StartTimer, which returns at once if the task countdown
     * already exists.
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
                        StartTimer(taskList);

                    }
                }.start();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if(facebookadView!=null){
            facebookadView.destroy();
        }
        // Cancelling stops a pending onFinish from recording a result or touching views after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Removes the listener added in init, so the shared monitor keeps no reference to this
        // activity.
        NetworkConnectivity.sharedNetworkConnectivity().removeNetworkMonitorListener(networkMonitorListener);
        super.onDestroy();
    }
}
