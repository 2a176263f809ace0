/*
 * Collects an account holder, bank name and IBAN from three text fields, checks that none is
 * empty, asks the user to confirm, then builds a Bank record and passes it to
 * UserAccountViewModel.SetBankPayment. The record also carries the launching intent's "user" extra
 * and the signed-in Firebase user's uid. After the call returns, the screen opens
 * BottomNavigationActivity and finishes itself.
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
import androidx.lifecycle.ViewModelProviders;

import com.brametor.fastearn.Models.Bank;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserAccountViewModel;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

/**
 * Takes the user's bank details and stores them as the payment method.
 */
public class BankActivity extends AppCompatActivity implements View.OnClickListener {
    EditText AccountHolderText, BankNameText, IbanText;

    Button BankSetButton;

    /**
     * The launching intent is kept so that the YES handler, which runs later, can still read its
     * "user" extra.
     */
    Intent intent;

    Toolbar toolbar;

    UserAccountViewModel userAccountViewModel;

    AlertDialog dialog;

    /**
     * One builder serves every valid click. Each click sets the message and both buttons again
     * before create, so a new dialog is built each time.
     */
    AlertDialog.Builder builder;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);

        intent = getIntent();
        // init must run before setToolBar and ClickListener, because both use the views it looks
        // up. initRef must run before any click, because onClick uses builder, progressDialog and
        // the view model.
        init();
        initRef();
        setToolBar();
        ClickListener();
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Bank");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void ClickListener() {
        BankSetButton.setOnClickListener(this);
    }

    private void initRef() {
        progressDialog = new ProgressDialog(this);
        builder = new AlertDialog.Builder(this);
        userAccountViewModel = ViewModelProviders.of(this).get(UserAccountViewModel.class);
    }

    private void init() {
        AccountHolderText = findViewById(R.id.AccountHolderText);
        BankNameText = findViewById(R.id.BankNameText);
        IbanText = findViewById(R.id.IbanText);
        BankSetButton = findViewById(R.id.SetBankButton);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onClick(View view) {
        // Only the set button is handled; a click from any other view does nothing.
        if (view.getId() == R.id.SetBankButton) {
            String AccountHolder = AccountHolderText.getText().toString();
            String BankName = BankNameText.getText().toString();
            String Iban = IbanText.getText().toString();
            // The checks run in field order and stop at the first empty field. If holder and bank
            // are both empty, only the holder field shows an error and takes focus.
            // TextUtils.isEmpty is true only for null or length zero, so a field holding spaces
            // passes.
            if (TextUtils.isEmpty(AccountHolder)) {
                AccountHolderText.setError("Please Enter details");
                AccountHolderText.requestFocus();
            } else if (TextUtils.isEmpty(BankName)) {
                BankNameText.setError("Please Enter details");
                BankNameText.requestFocus();
            } else if (TextUtils.isEmpty(Iban)) {
                IbanText.setError("Please Enter details");
                IbanText.requestFocus();
            } else {
                builder.setMessage("Do you want to proceed ? ")
                        .setPositiveButton("YES", (dialogInterface, id) -> {
                            progressDialog.setMessage("Uploading Information please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // requireNonNull throws NullPointerException if no Firebase user is
                            // signed in when YES is pressed. The username comes from the "user"
                            // extra and is null if the intent had none. "Bank" is the fixed type.
                            Bank bank = new Bank(intent.getStringExtra("user"), "Bank", AccountHolder, BankName, Iban, Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
                            userAccountViewModel.SetBankPayment(bank);
                            progressDialog.dismiss();
                            Toast.makeText(BankActivity.this, "Successfully uploaded payment details", Toast.LENGTH_SHORT).show();
                            // The main screen is started and this one finished, so Back from there
                            // does not return to the filled form.
                            startActivity(new Intent(BankActivity.this, BottomNavigationActivity.class));
                            finish();
                        }).setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.cancel());
                dialog = builder.create();
                dialog.setTitle("Confirmation dialog");
                dialog.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
