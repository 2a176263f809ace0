/*
 * Shows the instructions for one task and, when the start button is tapped, passes the Pending
 * from its own intent on to SingleInitialTaskActivity under the same "pending" key, then finishes
 * itself.
 */
package com.brametor.fastearn.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.R;

public class SingleInstructionActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Pending pending;
    Intent intent;
    Button StartTaskButton;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_instruction);

        intent = getIntent();

        if (intent == null) {
            return;
        }

        pending = (Pending) intent.getSerializableExtra("pending");

        // Without a Pending, the views and click listener are never set up, so the task cannot be
        // started from here.
        if (pending == null) {
            return;
        }

        init();

        setToolBar();
        ClickListener();


    }

    private void ClickListener() {

        StartTaskButton.setOnClickListener(this);
    }

    private void init() {
        toolbar=findViewById(R.id.toolbar);
        StartTaskButton=findViewById(R.id.StartTaskButton);
    }


    //customizing my toolbar
    private void setToolBar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Instructions");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.StartTaskButton){

            Intent intent=new Intent(SingleInstructionActivity.this,SingleInitialTaskActivity.class);
            intent.putExtra("pending",pending);
            startActivity(intent);
            // Finishing removes the instructions from the back stack, so they do not reappear when
            // the task screen closes.
            finish();
        }
    }
}
