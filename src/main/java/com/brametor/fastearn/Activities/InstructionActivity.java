/*
 * Shows the instruction layout under a titled toolbar. Its single button starts
 * TaskOneInitialActivity and finishes this screen.
 */
package com.brametor.fastearn.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brametor.fastearn.R;

/**
 * Instructions for the run of initial tasks; its start button opens the first task.
 */
public class InstructionActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Button StartTaskButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_instruction);
        init();
        setToolBar();
        ClickListener();
    }

    private void ClickListener() {
        StartTaskButton.setOnClickListener(this);
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        StartTaskButton = findViewById(R.id.StartTaskButton);
    }

    /**
     * Unlike the payment screens, no up arrow is enabled here, so only the start button or system
     * Back leaves the screen.
     */
    private void setToolBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Instructions");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.StartTaskButton) {
            startActivity(new Intent(InstructionActivity.this, TaskOneInitialActivity.class));
            // Finishing here means Back from the task screen does not return to these
            // instructions.
            finish();
        }
    }
}
