/*
 * Reads a Pending task from the "pending" extra, titles the toolbar with its task name and shows
 * one of two child fragments under the tabs. Each tab switch builds a new fragment and gives it
 * the same Pending object in an argument bundle under "pending". If the extra is missing, onCreate
 * returns after setting the layout, and the tabs and toolbar are left unset.
 */
package com.brametor.fastearn.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brametor.fastearn.Fragments.CompletedOtherFragment;
import com.brametor.fastearn.Fragments.PendingOtherFragment;
import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.R;
import com.google.android.material.tabs.TabLayout;

/**
 * One other task as two tabs, Pending and Completed, each given the task as "pending".
 */
public class OtherTaskActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    Toolbar toolbar;
    TabLayout tabLayout;
    Pending pending;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_task);
        intent = getIntent();
        pending = (Pending) intent.getSerializableExtra("pending");
        if (pending == null) {
            return;
        }
        init();
        setToolBar();
        tabLayout.addOnTabSelectedListener(this);
        // Adding the listener does not fire for the tab that is already selected, so the first
        // fragment is loaded by calling the handler directly.
        onTabSelected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(pending.getTaskname());
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 gives the Pending view; any other position gives Completed.
        Fragment fragment = tab.getPosition() == 0 ? new PendingOtherFragment() : new CompletedOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pending", pending);
        fragment.setArguments(bundle);
        // The fragment replaces the current one without a back-stack entry, so Back closes the
        // activity rather than undoing tab switches.
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
