/*
 * Shows the link of the tenth pending task in a WebView for 30 seconds, then records the earning
 * and sends the user on to BottomNavigationActivity. onCreate builds the views, gets a
 * UserTaskViewModel, requests the pending tasks and two earning values, and observes them. The
 * task observer keeps the list and loads the link at index 9, while the earning observers cache
 * strings. The first finished page load starts one CountDownTimer, whose onFinish saves the summed
 * earning, reveals a proceed view and shows a dialog. Both that dialog's button and the
 * empty-state button show an InterstitialAd when one is loaded, and otherwise navigate straight to
 * BottomNavigationActivity.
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
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskTenInitialActivity extends AppCompatActivity implements View.OnClickListener {


    TextView TimerText, EmptyView,td_proceed;
    ProgressDialog progressDialog;
    WebView webView;
    AlertDialog.Builder builder,breakbuilder;
    Button NewTaskButton;
    AlertDialog alertDialog;
    /**
     * Both are set by the earning observers and stay null until their LiveData delivers; onFinish
     * skips recording while either is null.
     */
    String Earning, TotalInitialEarning;
    /**
     * Replaced only by a list of ten or more tasks, so index 9 is valid when a page load starts
     * the timer.
     */
    List<Task> taskList = new ArrayList<>();
    UserTaskViewModel userTaskViewModel;
    TextView BreakTimerView;

    /**
     * The parameter shadows the field, hence this.taskList. Ten tasks are needed because index 9
     * is read; a null or shorter list shows the empty view and the button that leaves for
     * BottomNavigationActivity.
     */
    private final Observer<List<Task>> mCurrentUserPendingTask = taskList -> {
        if (taskList !=  null){
            if (taskList.size() >= 10) {
                this.taskList = taskList;
                setWebView(taskList);
            } else {
                EmptyView.setVisibility(View.VISIBLE);
                NewTaskButton.setVisibility(View.VISIBLE);
            }
        }else {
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
        if (earning!=null){
            TotalInitialEarning = earning.getEarning();
        }
    };

    /**
     * Created in init; every use checks isLoaded before calling show.
     */
    InterstitialAd interstitialAd;

    private void setWebView(List<Task> taskList) {

        // Index 9 is the tenth task; a link that fails Patterns.WEB_URL leaves the WebView blank
        // and the countdown unstarted.
        String linkUrl = taskList.get(9).getLink();
        if (Patterns.WEB_URL.matcher(linkUrl).matches()){
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    StartTimer(TaskTenInitialActivity.this.taskList);

                }
            });
            webView.loadUrl(linkUrl);
            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
        }
    }
    private AdView facebookadView;
    /**
     * Also serves as StartTimer's started flag, and onDestroy cancels it.
     */
    CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_ten_initial);
        initInterstitialAd();
        initBannerAd();
        // init must bind EmptyView and NewTaskButton before Observe registers observers that use
        // them, and initRef must create the view model before fetchData and Observe call it.
        init();
        loadBannerAd();
        setAdId();
        initRef();
        fetchData();
        Observe();
        ClickListener();
        loadAd();
        AdClickListener();

    }
    private void ClickListener(){
        NewTaskButton.setOnClickListener(this);
    }
    private void fetchData(){
        userTaskViewModel.FetchCurrentUserPendingTasks();
        userTaskViewModel.FetchEarning();
        userTaskViewModel.FetchTotalInitialEarning();
    }
    private void Observe(){
        userTaskViewModel.getmGetAllTaskLiveData().observe(this,mCurrentUserPendingTask);
        userTaskViewModel.getmEarningLiveData().observe(this,mGetEarning);
        userTaskViewModel.getmGetTotalInitialEarning().observe(this,mTotalInitialEarning);
    }
    private void initRef(){
        progressDialog = new ProgressDialog(this);
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);

    }
    final void StartTimer(List<Task> taskList) {
        // Only the first finished page starts the countdown
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Seconds are truncated, so a tick at 29999 ms displays 29.
                TimerText.setText(""+ TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            }

            public void onFinish() {
                if (Earning != null && TotalInitialEarning != null) {
                    // New total, rounded to two decimals
                    Double Earn = Math.round((Double.parseDouble(Earning) + Double.parseDouble(TotalInitialEarning)) * 100.00) / 100.00;
                    // Example: Earning "0.5" and a total of "3.254" sum to 3.754; times 100 this
                    // rounds to 375, giving 3.75 as the new total, sent with the tenth task's name
                    // and link. A non-numeric string makes parseDouble throw
                    // NumberFormatException.
                    userTaskViewModel.AddTaskResult(Earning, String.valueOf(Earn), taskList.get(9).getTaskname(), taskList.get(9).getLink());
                }
                // The proceed view appears whether or not a result was recorded; tapping it
                // replaces this activity with BottomNavigationActivity.
                td_proceed.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_down);
                td_proceed.startAnimation(animation);
                td_proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(TaskTenInitialActivity.this,BottomNavigationActivity.class));
                        finish();
                    }
                });
                // The shared builder gets its button here, and the guard allows only one timer, so
                // this dialog is built once. If an interstitial is loaded, the button only shows
                // the ad and does not navigate; otherwise it dismisses the dialog and leaves.
                builder.setPositiveButton("Ok",(dialog, which) -> {
                if (interstitialAd.isLoaded()){
                  interstitialAd.show();
                }else {
                    alertDialog.dismiss();
                    startActivity(new Intent(TaskTenInitialActivity.this,BottomNavigationActivity.class));
                    finish();
                }
                });
                // The created dialog is stored in the alertDialog field, which the button handler
                // above dismisses.
                alertDialog = builder.create();
                // Touches outside the dialog are ignored, so the user has to press Ok.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setTitle("Money Added in your account.Check Payments");
                alertDialog.show();
            }
        }.start();
    }
    private void init(){
        TimerText = findViewById(R.id.TimerText);
        webView =findViewById(R.id.TaskFiveWebView);
        builder = new AlertDialog.Builder(this);
        breakbuilder = new AlertDialog.Builder(this);
        NewTaskButton = findViewById(R.id.NewTaskButton);
        EmptyView = findViewById(R.id.EmptyView);
        interstitialAd = new InterstitialAd(this);
        td_proceed = findViewById(R.id.td_proceed);
        // The banner is created in code, added to banner_container and loaded; onDestroy destroys
        // it.
        facebookadView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(facebookadView);
        facebookadView.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Without super.onBackPressed, back only steps through the WebView history and never
        // closes this screen.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.NewTaskButton) {
            // As with the dialog button, a loaded interstitial is shown without navigating here;
            // otherwise this screen is replaced with BottomNavigationActivity.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }else {
                startActivity(new Intent(this,BottomNavigationActivity.class));
                finish();
            }
        }
    }
    // Shows a 30 second break, then starts the task timer if none has run
    private void openDialog(){
        View view = getLayoutInflater().inflate(R.layout.break_dialog,null);
        BreakTimerView = view.findViewById(R.id.BreakTimerView);
        // The local dialog shadows the alertDialog field, which leaves the field for the timer's
        // result dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(TaskTenInitialActivity.this).setView(view).create();
        alertDialog.setOnShowListener(dialog -> {
            // The break countdown begins only when the dialog is shown.
            new CountDownTimer(30000,1000) {
                public void onTick(long millisUntilFinished) {
                    BreakTimerView.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                }
                public void onFinish() {
                    alertDialog.dismiss();
                    // This starts the task timer only if no page load has started it already.
                    StartTimer(taskList);
                }
            }.start();
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    @Override
    protected void onDestroy() {
        if (facebookadView != null) {
            facebookadView.destroy();
        }
        // Cancelling keeps onFinish from saving a result or showing a dialog on a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void setAdId() {

    }

    private void loadBannerAd() {
    }

    private void initBannerAd() {
    }

    private void loadAd() {
    }

    private void AdClickListener() {
    }

    private void initInterstitialAd() {
    }
}
