/*
 * Drives the home screen. It starts the Google Mobile Ads SDK, loads a banner, plays a slide-in
 * animation on the top layout and routes taps on three text views. onViewCreated initializes ads,
 * binds views, requests the banner, gets an AdViewModel scoped to this fragment, asks it to fetch
 * ad data and observes the result, which the observer stores when it is non-null. Two of the taps
 * start activities. The payments tap swaps PaymentFragment into the activity's main container and
 * puts that change on the back stack.
 */
package com.brametor.fastearn.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brametor.fastearn.Activities.InstructionActivity;
import com.brametor.fastearn.Activities.SimpleInstructionsActivity;
import com.brametor.fastearn.Models.Ad;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.AdViewModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private AdViewModel adViewModel;
    private Ad ad;
    private AdView adView;

    LinearLayout oneFragment;

    private static final String TAG = "HomeFragment";

    private TextView StartEarning, Instructions, Payments;

    // Get Ad Data Livedata Object
    private final Observer<Ad> mAdObserver = ad -> {
        if (ad != null) {
            this.ad = ad;
        }
    };

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before loadBannerAd, which uses the adView it binds, and before
        // ClickListeners, which uses the text views; initRef must precede fetchData and Observe.
        initAd();
        init(view);
        loadBannerAd();
        initRef();
        fetchData();
        Observe();
        ClickListeners();


    }

    private void Observe() {
        // The fragment is the lifecycle owner, so the observer gets values only while the fragment
        // is at least started.
        adViewModel.getmGetAdLiveData().observe(this, mAdObserver);
    }

    private void fetchData() {
        adViewModel.FetchAds();
    }

    private void initRef() {
        // The instance is scoped to this fragment and lasts across its configuration changes.
        adViewModel = ViewModelProviders.of(this).get(AdViewModel.class);
    }

    private void initAd() {
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(getContext(), initializationStatus -> {
        });
    }

    private void loadBannerAd() {
        // Load AdMobBannerAd
        AdRequest adRequest = new AdRequest.Builder().build();
        // Relies on adView having been bound by init before this runs.
        adView.loadAd(adRequest);
    }

    private void ClickListeners() {
        StartEarning.setOnClickListener(this);
        Instructions.setOnClickListener(this);
        Payments.setOnClickListener(this);
    }

    private void init(@NonNull View view) {
        StartEarning = view.findViewById(R.id.HomeStartEarning);
        Instructions = view.findViewById(R.id.HomeInstruction);
        Payments = view.findViewById(R.id.HomePayments);
        adView = view.findViewById(R.id.adView);
        oneFragment = view.findViewById(R.id.oneFragment);

        // The animation starts as soon as the view is set up, each time onViewCreated runs.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.slide_in_down);
        oneFragment.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the two activity taps, so only the payments tap reaches the transaction
        // below.
        Fragment fragment = null;
        if (v.getId() == R.id.HomeStartEarning) {
            Intent intent = new Intent(getActivity(),InstructionActivity.class);
            startActivity(intent);
        }
        // The id checks are separate ifs, but each view has one id, so at most one branch matches
        // a tap.
        if (v.getId() == R.id.HomeInstruction) {
            Intent intent = new Intent(getActivity(),SimpleInstructionsActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.HomePayments) {
            fragment = new PaymentFragment();
        }
        if (fragment != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace removes whatever fragment holds Main_Container, and addToBackStack(null)
            // lets Back restore it.
            transaction.replace(R.id.Main_Container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


}
