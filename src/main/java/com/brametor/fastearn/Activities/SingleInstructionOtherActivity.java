/*
 * Shows the instructions for a task given as three string extras (taskname, tasklink, pushlink)
 * and hands all three on unchanged to SingleOtherTaskActivity when the start button is tapped,
 * then finishes itself. The extras are not checked, so any that are missing are forwarded as null.
 */
package com.brametor.fastearn.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brametor.fastearn.R;

public class SingleInstructionOtherActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    String taskname;
    String tasklink,pushlink;
    Intent intent;
    Button StartTaskButton;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_instruction_other);

        intent = getIntent();

        if (intent == null) {
            return;
        }

        // getStringExtra returns null for a missing key; pushlink is not used here and only
        // matters to the task screen, which sends it along with the saved result.
        taskname = intent.getStringExtra("taskname");
        tasklink =intent.getStringExtra("tasklink");
        pushlink=intent.getStringExtra("pushlink");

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

            Intent intent=new Intent(SingleInstructionOtherActivity.this, SingleOtherTaskActivity.class);
            intent.putExtra("taskname",taskname);
            intent.putExtra("tasklink",tasklink);
            intent.putExtra("pushlink",pushlink);
            startActivity(intent);
            finish();
        }
    }
}
