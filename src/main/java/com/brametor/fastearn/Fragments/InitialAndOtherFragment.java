/*
 * Offers two buttons, each of which swaps a task fragment into the activity's main container:
 * InitialTaskFragment for one and OtherTaskMainFragment for the other. onViewCreated binds the
 * buttons and registers this fragment as their click listener. onClick picks the fragment from the
 * clicked view's id and commits a replace transaction that goes on the back stack, so Back returns
 * here.
 */
package com.brametor.fastearn.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brametor.fastearn.R;

public class InitialAndOtherFragment extends Fragment implements View.OnClickListener {
    private Button InitialButton, OtherButton;

    public InitialAndOtherFragment() {
        //Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_initial_and_other, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Must follow init, since it uses the buttons that init binds.
        ClickListener();
    }

    private void ClickListener() {
        InitialButton.setOnClickListener(this);
        OtherButton.setOnClickListener(this);
    }

    private void init(View view) {
        InitialButton = view.findViewById(R.id.InitialTaskButton);
        OtherButton = view.findViewById(R.id.OtherTaskButton);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any other id, in which case no transaction is made.
        Fragment fragment = null;
        if (v.getId() == R.id.InitialTaskButton) {
            fragment = new InitialTaskFragment();
        }
        if (v.getId() == R.id.OtherTaskButton) {
            fragment = new OtherTaskMainFragment();
        }
        if (fragment != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.Main_Container, fragment);
            // An unnamed back stack entry; popping it brings this fragment back into
            // Main_Container.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
