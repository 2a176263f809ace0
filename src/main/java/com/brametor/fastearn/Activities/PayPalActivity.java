/*
 * Collects a PayPal account holder and account number, asks for confirmation, then hands a Paypal
 * record to UserAccountViewModel and moves to BottomNavigationActivity. onCreate binds the views,
 * then creates the view models and database references, then starts a task fetch and observes its
 * LiveData, then sets up the toolbar and the click handler. initRef must precede fetchData and
 * Observe, because both use userTaskViewModel. The caller is expected to supply a "user" extra,
 * which becomes the first field of the Paypal record.
 */
package com.brametor.fastearn.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brametor.fastearn.Models.Paypal;
import com.brametor.fastearn.Models.Task;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserAccountViewModel;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PayPalActivity extends AppCompatActivity implements View.OnClickListener {
    EditText AccountHolderText, AccountNumberText;

    Button PayPalSetButton;

    Intent intent;

    Toolbar toolbar;

    /**
     * Starts empty and is replaced as a whole by the observer, which keeps the last non-empty list
     * it receives.
     */
    List<Task> taskList = new ArrayList<>();

    UserAccountViewModel userAccountViewModel;

    UserTaskViewModel userTaskViewModel;

    FirebaseDatabase database;

    DatabaseReference reference;

    AlertDialog dialog;

    AlertDialog.Builder builder;

    ProgressDialog progressDialog;

    /**
     * Null or empty emissions are ignored, so an empty result never clears a list received
     * earlier.
     */
    private final Observer<List<Task>> mCurrentAllTask = taskList -> {
        if (taskList != null && taskList.size() > 0) {
            this.taskList = taskList;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal);

        intent = getIntent();
        // Without an intent, all setup is skipped and the button never gets a listener.
        if (intent == null) {
            return;
        }
        init();
        initRef();
        fetchData();
        Observe();
        setToolBar();
        ClickListener();
    }

    /**
     * Starts the load whose results arrive through the LiveData observed in Observe.
     */
    private void fetchData() {
        userTaskViewModel.FetchAllTasks();
    }

    private void Observe() {
        // With the activity as lifecycle owner, delivery stops automatically once it is destroyed.
        userTaskViewModel.getmGetAllTaskLiveData().observe(PayPalActivity.this, mCurrentAllTask);
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("PayPal");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void ClickListener() {
        PayPalSetButton.setOnClickListener(this);
    }

    /**
     * ViewModelProviders scopes both view models to this activity, so they survive configuration
     * changes.
     */
    private void initRef() {
        progressDialog = new ProgressDialog(this);
        builder = new AlertDialog.Builder(this);
        userAccountViewModel = ViewModelProviders.of(this).get(UserAccountViewModel.class);
        userTaskViewModel = ViewModelProviders.of(this).get(UserTaskViewModel.class);
        database = FirebaseDatabase.getInstance();
        reference = database.getReference();
    }

    private void init() {
        AccountHolderText = findViewById(R.id.AccountHolderText);
        // The account-number field is looked up by the AccountTitleText id.
        AccountNumberText = findViewById(R.id.AccountTitleText);
        PayPalSetButton = findViewById(R.id.SetPayPalButton);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.SetPayPalButton) {
            String AccountHolder = AccountHolderText.getText().toString();
            String AccountNumber = AccountNumberText.getText().toString();
            // Fields are checked in order, so only the first empty one gets an error and focus.
            // For example, if both are empty, only the holder field is flagged.
            if (TextUtils.isEmpty(AccountHolder)) {
                AccountHolderText.setError("Please Enter details");
                AccountHolderText.requestFocus();
            } else if (TextUtils.isEmpty(AccountNumber)) {
                AccountNumberText.setError("Please Enter details");
                AccountNumberText.requestFocus();
            } else {
                builder.setMessage("Do you want to proceed ? ")
                        .setPositiveButton("YES", (dialogInterface, id) -> {
                            progressDialog.setMessage("Uploading Information please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // The Paypal fields are, in order: the "user" extra, the method label
                            // "PayPal", the holder, the number and the signed-in user's uid.
                            // requireNonNull throws if no user is signed in.
                            Paypal paypal = new Paypal(intent.getStringExtra("user"), "PayPal", AccountHolder, AccountNumber, Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
                            userAccountViewModel.SetPayPalPayment(paypal);
                            progressDialog.dismiss();
                            Toast.makeText(PayPalActivity.this, "Successfully uploaded payment details", Toast.LENGTH_SHORT).show();
                            // finish removes this form, so pressing back from the navigation
                            // screen does not return to it.
                            startActivity(new Intent(PayPalActivity.this, BottomNavigationActivity.class));
                            finish();
                        }).setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.cancel());
                // The same builder is reused on every valid click, and the setters above overwrite
                // its earlier message and buttons before each create.
                dialog = builder.create();
                dialog.setTitle("Confirmation dialog");
                dialog.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
