/*
 * Shows two tabs and puts PendingInitialFragment or CompletedInitialFragment in the tab container
 * whenever a tab is selected. The inner fragments go through the child fragment manager, so they
 * belong to this fragment and go away with it.
 */
package com.brametor.fastearn.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brametor.fastearn.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The user's initial tasks as two tabs: Pending and Completed.
 */
public class InitialTaskFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public InitialTaskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(this);
        // Adding a listener does not report the tab already selected, so the handler is called
        // once by hand to load the first view.
        onTabSelected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 gives Pending; any other position gives Completed. A new instance is made on
        // each switch.
        Fragment fragment = tab.getPosition() == 0 ? new PendingInitialFragment() : new CompletedInitialFragment();
        // replace without a back stack means Back does not step through earlier tabs.
        getChildFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
