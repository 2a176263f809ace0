/*
 * Shows one pending task's name and its date and time, read from a serialized Pending passed in
 * the launching intent under the key "pending". onCreate binds the views in init before setToolBar
 * and PopulateFields use them. When the intent or the extra is missing, the bare layout stays on
 * screen with no toolbar and no text.
 */
package com.brametor.fastearn.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.R;

public class OtherTaskTimerActivity extends AppCompatActivity {
    TextView TaskName, TimerTask;
    Pending pending;
    Intent intent;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_task_timer);
        intent = getIntent();
        if (intent == null) {
            return;
        }
        // getSerializableExtra returns null when the "pending" key is absent, which leads to the
        // early return below.
        pending = (Pending) intent.getSerializableExtra("pending");
        if (pending == null) {
            return;
        }
        // init must run first, because setToolBar and PopulateFields dereference the views it
        // looks up.
        init();
        setToolBar();
        PopulateFields(pending);
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Other Task Remaining Time");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void PopulateFields(Pending pending) {
        TaskName.setText(pending.getTaskname());
        // Date and time are joined with three spaces into one line of text.
        TimerTask.setText(pending.getDate() + "   " + pending.getTime());
    }

    private void init() {
        TaskName = findViewById(R.id.UserTaskName);
        TimerTask = findViewById(R.id.TimerTask);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this screen, returning to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
