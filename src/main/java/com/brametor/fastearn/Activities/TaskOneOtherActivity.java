/*
 * Shows the activity_task_one_other layout and nothing more; it reads no data and sets no
 * listeners.
 */
package com.brametor.fastearn.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brametor.fastearn.R;

public class TaskOneOtherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_one_other);
    }
}
