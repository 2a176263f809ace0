/*
 * Collects an account holder, CNIC, IBAN and mobile number, checks that none is empty, asks for
 * confirmation, then builds an EasyPaisa record and passes it to
 * UserAccountViewModel.SetEasyPaisaPayment. The record also carries the launching intent's "user"
 * extra, the fixed type "EasyPaisa" and the signed-in Firebase user's uid. onCreate binds the
 * views, then the dialogs and view model, then the toolbar and click listener. After the call
 * returns, the screen opens BottomNavigationActivity and finishes.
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

import com.brametor.fastearn.Models.EasyPaisa;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserAccountViewModel;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

/**
 * Takes the user's EasyPaisa details and stores them as the payment method.
 */
public class EasyPaisaActivity extends AppCompatActivity implements View.OnClickListener {
    EditText AccountHolderText, CnicText, IbanText, MobileNumberText;

    Button EasyPaisaSetButton;

    /**
     * The launching intent is kept so that the YES handler can read its "user" extra when it runs
     * later.
     */
    Intent intent;

    Toolbar toolbar;

    UserAccountViewModel userAccountViewModel;

    AlertDialog dialog;

    /**
     * One builder is reused on each valid click; message and buttons are set again each time
     * before create.
     */
    AlertDialog.Builder builder;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_paisa);

        intent = getIntent();
        // The view lookups come first, because setToolBar and ClickListener both use the fields
        // that init fills.
        init();
        initRef();
        setToolBar();
        ClickListener();
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("EasyPaisa");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void ClickListener() {
        EasyPaisaSetButton.setOnClickListener(this);
    }

    private void initRef() {
        progressDialog = new ProgressDialog(this);
        builder = new AlertDialog.Builder(this);
        userAccountViewModel = ViewModelProviders.of(this).get(UserAccountViewModel.class);
    }

    private void init() {
        AccountHolderText = findViewById(R.id.AccountHolderText);
        CnicText = findViewById(R.id.CnicText);
        IbanText = findViewById(R.id.IbanText);
        MobileNumberText = findViewById(R.id.MobileNumberText);
        EasyPaisaSetButton = findViewById(R.id.SetEasyPaisaButton);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the set button are ignored.
        if (view.getId() == R.id.SetEasyPaisaButton) {
            String AccountHolder = AccountHolderText.getText().toString();
            String Cnic = CnicText.getText().toString();
            String Iban = IbanText.getText().toString();
            String MobileNumber = MobileNumberText.getText().toString();
            // The four checks run in field order and stop at the first empty field, which gets the
            // error and focus. If CNIC and mobile number are empty, only CNIC is flagged until it
            // is filled. Text made only of spaces counts as filled.
            if (TextUtils.isEmpty(AccountHolder)) {
                AccountHolderText.setError("Please Enter details");
                AccountHolderText.requestFocus();
            } else if (TextUtils.isEmpty(Cnic)) {
                CnicText.setError("Please Enter details");
                CnicText.requestFocus();
            } else if (TextUtils.isEmpty(Iban)) {
                IbanText.setError("Please Enter details");
                IbanText.requestFocus();
            } else if (TextUtils.isEmpty(MobileNumber)) {
                MobileNumberText.setError("Please Enter details");
                MobileNumberText.requestFocus();
            } else {
                builder.setMessage("Do you want to proceed ? ")
                        .setPositiveButton("YES", (dialogInterface, id) -> {
                            progressDialog.setMessage("Uploading Information please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // The constructor takes its arguments in the order holder, CNIC, IBAN,
                            // mobile number, which matches the EasyPaisa field order. Swapping two
                            // of them would store values under the wrong names without any error.
                            // requireNonNull throws if no user is signed in.
                            EasyPaisa easyPaisa = new EasyPaisa(intent.getStringExtra("user"), "EasyPaisa", AccountHolder, Cnic, Iban, MobileNumber, Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid());
                            userAccountViewModel.SetEasyPaisaPayment(easyPaisa);
                            progressDialog.dismiss();
                            Toast.makeText(EasyPaisaActivity.this, "Successfully uploaded payment details", Toast.LENGTH_SHORT).show();
                            // The screen finishes after starting the main screen, so Back does not
                            // return to this form.
                            startActivity(new Intent(EasyPaisaActivity.this, BottomNavigationActivity.class));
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
        // The up arrow closes the screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
