/*
 * Runs a timed task for a link passed as string extras: the page loads in a WebView, a 30-second
 * countdown starts once a page finishes, and at the end the earning is saved through
 * UserTaskViewModel with the task name, link and pushlink before an interstitial ad or a plain
 * close ends the screen. onCreate sets things up in a fixed order: ad SDK, views and ad objects,
 * ad request, view model, earning fetches, observers, page load and ad preload. The two observers
 * fill the per-task earning and the total other earning that onFinish adds together.
 */
package com.brametor.fastearn.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Patterns;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brametor.fastearn.Models.Earning;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.TimeUnit;

public class SingleOtherTaskActivity extends AppCompatActivity {

    private static final String TAG = "SingleOtherTaskActivity";

    ProgressDialog progressDialog;
    TextView EmptyView;
    TextView TimerText;
    WebView webView;
    Button NewTaskButton;
    AlertDialog alertDialog;
    AlertDialog.Builder builder,breakbuilder;
    Intent intent;
    UserTaskViewModel userTaskViewModel;
    String Earning;
    String TotalOtherEarning;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    AdView adView;
    String taskname;
    String tasklink;
    String pushlink;
    CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_other_task);

        intent = getIntent();

        // Only a missing intent stops setup; missing extras are carried on as null.
        if (intent==null){return;}

        taskname = intent.getStringExtra("taskname");
        tasklink =intent.getStringExtra("tasklink");
        pushlink=intent.getStringExtra("pushlink");

        Log.d(TAG, "onCreate: "+taskname+"  "+tasklink);

        initInterstitialAd();
        initBannerAd();
        // init assigns adView and interstitialAd, which every later ad call uses, so it must stay
        // ahead of them.
        init();
        loadBannerAd();
        setAdId();
        // The view model exists only after initRef, so fetchData and Observe must follow it.
        initRef();
        fetchData();
        Observe();
        setWebView(taskname,tasklink);
        loadAd();
        AdClickListener();


    }

    private void initBannerAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void AdClickListener() {
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                // Reached after the interstitial shown from the finish dialog is closed: the user
                // goes to BottomNavigationActivity and this screen finishes.
                startActivity(new Intent(SingleOtherTaskActivity.this, BottomNavigationActivity.class));
                finish();
                loadAd();
            }
        });
    }

    private void loadAd() {
        interstitialAd.loadAd(adRequest);
    }

    private void setAdId() {
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        adRequest = new AdRequest.Builder().build();
    }

    private void initInterstitialAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }


    private void Observe() {

        // With this activity as lifecycle owner, the observers get values only while it is started
        // and are removed when it is destroyed.
        userTaskViewModel.getmEarningLiveData().observe(this, mGetEarning);
        userTaskViewModel.getmGetTotalOtherEarning().observe(this,mTotalOtherEarning);
    }


    private final Observer<Earning> mGetEarning=earning -> {
        if (earning!=null){
            Earning=earning.getEarning();
        }
    };


    /**
     * Null values are skipped, so an earlier total stays in place.
     */
    private final Observer<Earning> mTotalOtherEarning=earning -> {
        if (earning!=null){
            TotalOtherEarning=earning.getEarning();
        }
    };


    /**
     * The fetches start before the observers attach; a LiveData value set in the meantime still
     * reaches each observer once it becomes active.
     */
    private void fetchData() {
        userTaskViewModel.FetchEarning();
        userTaskViewModel.FetchTotalOtherEarning();

    }

    private void initRef() {
        progressDialog=new ProgressDialog(this);
        userTaskViewModel=new ViewModelProvider(this).get(UserTaskViewModel.class);
    }

    private void init() {
        TimerText=findViewById(R.id.TimerText);
        webView=findViewById(R.id.TaskOneWebView);
        builder=new AlertDialog.Builder(this);
        breakbuilder=new AlertDialog.Builder(this);
        NewTaskButton=findViewById(R.id.NewTaskButton);
        EmptyView=findViewById(R.id.EmptyView);
        interstitialAd=new InterstitialAd(this);
        adView=findViewById(R.id.adView);


    }


    @Override
    public void onBackPressed() {
        // Back only steps through web history, so on the first page the press does nothing.
        if(webView.canGoBack()) {
            webView.goBack();
        }
    }


    private void setWebView(String taskname,String tasklink) {
        // A link that does not match Patterns.WEB_URL is never loaded, so no page finishes and the
        // timer never starts.
        if (Patterns.WEB_URL.matcher(tasklink).matches()) {
            webView.setWebViewClient(new WebViewClient() {
                // This can fire for every page and redirect, hence the guard at the top of
                // StartTimer.
                public void onPageFinished(WebView view, String url) {
                    StartTimer(taskname,tasklink);
                }
            });
            webView.loadUrl(tasklink);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
        }
    }


    private void StartTimer(String taskname,String taskLink) {
        // Only the first finished page starts the countdown
        if (countDownTimer != null) {
            return;
        }
        // 30000 ms in 1000 ms ticks; the shown seconds are truncated, e.g. 15800 ms left shows 15.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                TimerText.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            }

            public void onFinish() {
                // If either value has not arrived by the end, no result is saved but the dialog
                // still appears.
                if (Earning != null && TotalOtherEarning != null) {
                    // Example: Earning "0.5" and total "12" give 12.5, passed on as "12.5"; a
                    // non-numeric string throws NumberFormatException.
                    double total = Double.parseDouble(Earning) + Double.parseDouble(TotalOtherEarning);
                    // pushlink comes from the field set in onCreate; this call is the only place
                    // the screen uses it.
                    userTaskViewModel.AddTaskResultOther(Earning, String.valueOf(total),taskname,taskLink,pushlink);
                }

                builder.setMessage("Task Time Finished").setPositiveButton("Click to finish task", (dialog, which) -> {

                    // A loaded ad hands leaving over to onAdClosed; otherwise the screen closes at
                    // once.
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else{
                        finish();
                    }

                });
                alertDialog = builder.create();
                // Touching outside the dialog does not dismiss it, so the button is the way out.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setTitle("Task Alert");
                alertDialog.show();
            }

        }.start();

    }

    @Override
    protected void onDestroy() {
        // Null when no page ever finished; cancelling keeps onFinish from saving or showing a
        // dialog after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
