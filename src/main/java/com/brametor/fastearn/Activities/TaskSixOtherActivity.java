/*
 * Shows the activity_task_six_other layout and does nothing else.
 */
package com.brametor.fastearn.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brametor.fastearn.R;

public class TaskSixOtherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_six_other);
    }
}
