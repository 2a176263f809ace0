/*
 * Shows the activity_task_two_other layout and nothing else; it holds no state and no logic.
 */
package com.brametor.fastearn.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brametor.fastearn.R;

public class TaskTwoOtherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_two_other);
    }
}
