/*
 * Hosts one fragment at a time in the main container and swaps it when an item on the bottom bar
 * is picked. Every pick creates a new fragment instance, so a tab's state does not survive
 * switching away and back.
 */
package com.brametor.fastearn.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brametor.fastearn.Fragments.HomeFragment;
import com.brametor.fastearn.Fragments.InitialAndOtherFragment;
import com.brametor.fastearn.Fragments.PaymentFragment;
import com.brametor.fastearn.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The main screen: Home, Tasks and Payments in the main container, chosen from the bottom bar.
 */
public class BottomNavigationActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
        init();
        ClickListener();
        // This runs only on a fresh start. After recreation, the fragment manager restores the
        // fragment already shown, and replacing it here would throw that one away.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void init() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
    }

    private void ClickListener() {
        bottomNavigationView.setOnItemSelectedListener(this::onItemSelected);
    }

    private boolean onItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            showFragment(new HomeFragment());
        } else if (id == R.id.nav_tasks) {
            showFragment(new InitialAndOtherFragment());
        } else if (id == R.id.nav_payments) {
            showFragment(new PaymentFragment());
        }
        // Returning true for every id, including ones not matched above, marks the tapped item as
        // selected.
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment sits in the container. The transaction is not added to
        // the back stack, so Back leaves the activity instead of stepping back through tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.Main_Container, fragment).commit();
    }
}
