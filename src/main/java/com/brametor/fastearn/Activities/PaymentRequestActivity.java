/*
 * Lets the signed-in user submit a payment request with a name, surname and phone number, against
 * an earning amount passed in by the caller. The amount and the payment details arrive as the
 * "str_totalEarning" and "str_paymentdetails" extras, and the amount is shown on screen. On a
 * valid submit, a UserData record with all five values is pushed under "Payment Request". The
 * displayed earning in PaymentFragment is then reset, "0.00" is written to the user's
 * initialEarning node, and a dialog opens whose button clears a stored preference and opens
 * BottomNavigationActivity.
 */
package com.brametor.fastearn.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.brametor.fastearn.Fragments.PaymentFragment;
import com.brametor.fastearn.Models.TotalEarning;
import com.brametor.fastearn.R;
import com.example.flatdialoglibrary.dialog.FlatDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class PaymentRequestActivity extends AppCompatActivity {

    EditText user_edit_name, user_edit_surname, user_edit_phoneNumber;

    Button btn_uploadData;

    TextView user_earning;

    DatabaseReference user_data;

    FirebaseDatabase database;

    private FirebaseAuth firebaseAuth;

    private FirebaseUser firebaseUser;

    /**
     * Stays null if no user was signed in when the screen was created.
     */
    private String uid;

    String userStName, userStSurname, userStNumber, usertotalearning, userpaymentDetails, userPayDetail;

    private final Observer<TotalEarning> mAllOtherTaskEarnings = earning -> {
        if (earning != null) {
            setTotalEarning(earning);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentrequest);

        // The launching intent must carry extras, because the bundle is dereferenced below without
        // a null check.
        Bundle bundle = getIntent().getExtras();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        //Get user id if FirebaseUser not null
        if (firebaseUser != null) {
            uid = firebaseUser.getUid();
        }
        // totalearning
        usertotalearning = bundle.getString("str_totalEarning");
        userpaymentDetails = bundle.getString("str_paymentdetails");

        database = FirebaseDatabase.getInstance();
        // Every request goes under the top-level "Payment Request" node.
        user_data = database.getReference("Payment Request");

        user_edit_name = findViewById(R.id.user_name);
        user_edit_surname = findViewById(R.id.user_surname);
        user_edit_phoneNumber = findViewById(R.id.userphone_number);

        user_earning = findViewById(R.id.user_earning);
        user_earning.setText(usertotalearning);

        btn_uploadData = findViewById(R.id.btn_upload_data);

        btn_uploadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are captured at click time, before the asynchronous read starts, so
                // edits made while the read is pending are not used.
                userStName = user_edit_name.getText().toString();
                userStSurname = user_edit_surname.getText().toString();
                userStNumber = user_edit_phoneNumber.getText().toString();

                // A single read of the request node is made, and validation and upload run inside
                // its callback; the snapshot's contents are not consulted.
                user_data.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        if (userStName.isEmpty()) {
                            user_edit_name.setError("Please enter your name");
                            user_edit_name.requestFocus();
                        } else if (userStSurname.isEmpty()) {
                            user_edit_surname.setError("Please enter your surname");
                            user_edit_surname.requestFocus();
                        } else if (userStNumber.isEmpty() || userStNumber.length() < 10) {
                            user_edit_phoneNumber.setError("Please enter valid number");
                            user_edit_phoneNumber.requestFocus();
                        } else {
                            UserData userData = new UserData(userStName, userStSurname, userStNumber, usertotalearning, userpaymentDetails);
                            // push generates a fresh child key, so repeated submits add separate
                            // records instead of overwriting one.
                            user_data.push().setValue(userData);
                            // The static field is only touched when it has been set, which avoids
                            // a null dereference when the fragment has no view.
                            if (PaymentFragment.TotalEarningText != null) {
                                PaymentFragment.TotalEarningText.setText("$0.00.0");
                            }
                            new TotalEarning().setInitialEarning("$0.00.0");
                            showLargeInputDialog();
                            updatevalue();

                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }
        });
    }


    /**
     * Writes the string "0.00" to Users/uid/MyTasks/earning/initialEarning, resetting the stored
     * earning for the current user.
     */
    private void updatevalue() {
        new TotalEarning().setInitialEarning("0.00");
        FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("MyTasks").child("earning").child("initialEarning").setValue("0.00");
    }


    private void showLargeInputDialog() {
        // Creates a new large Flat dialog.
        FlatDialog flatDialog = new FlatDialog(this);
        flatDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setTitle("Congratulations")
                .setSubtitle("Payment is in processing!")

                .setFirstButtonColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setFirstButtonTextColor(Color.WHITE)
                .setFirstButtonText("Thankyou")
                .withFirstButtonListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit writes "0.0" (String.valueOf(0.0)) synchronously, so the value is
                        // saved before the next screen starts.
                        SharedPreferences.Editor editor = getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE).edit();
                        editor.putString("SNOW_DENSITY", String.valueOf(0.0));
                        editor.commit();

                        startActivity(new Intent(getApplicationContext(), BottomNavigationActivity.class));
                        flatDialog.dismiss();

                    }
                })


                .show();

    }

    private void setTotalEarning(TotalEarning earning) {

    }
}
