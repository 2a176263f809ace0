/*
 * Lets the user pick a payment method and forwards them to the matching details screen. The
 * "user", "email" and "password" extras read in onCreate are copied unchanged onto the intent for
 * PayPalActivity, BankActivity or EasyPaisaActivity, depending on which image was tapped. This
 * activity does not finish itself, so it stays beneath whichever screen it opens.
 */
package com.brametor.fastearn.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brametor.fastearn.R;

public class PaymentSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    Intent intent, paymentIntent;

    /**
     * Each value is null if the launcher omitted it, and is forwarded as-is.
     */
    String user, email, password;

    ImageView BankButton, EasyPaisaButton, PaypalButton;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection);
        intent = getIntent();
        // With no intent, the views are never bound and taps do nothing.
        if (intent == null) {
            return;
        }
        user = intent.getStringExtra("user");
        email = intent.getStringExtra("email");
        password = intent.getStringExtra("password");

        init();
        setToolBar();
        ClickListener();
    }

    private void ClickListener() {
        PaypalButton.setOnClickListener(this);
        BankButton.setOnClickListener(this);
        EasyPaisaButton.setOnClickListener(this);
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        PaypalButton = findViewById(R.id.PayPalNext);
        BankButton = findViewById(R.id.BankNext);
        EasyPaisaButton = findViewById(R.id.EasyPaisaNext);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Payment Method");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The ids are tested in separate ifs, but a view has only one id, so at most one branch
        // runs per tap.
        int id = view.getId();
        if (id == R.id.PayPalNext) {
            // paymentIntent is rebuilt on each tap, so no extras carry over from an earlier
            // choice.
            paymentIntent = new Intent(PaymentSelectionActivity.this, PayPalActivity.class);
            paymentIntent.putExtra("user", user);
            paymentIntent.putExtra("email", email);
            paymentIntent.putExtra("password", password);
            startActivity(paymentIntent);
        }
        if (id == R.id.BankNext) {
            paymentIntent = new Intent(PaymentSelectionActivity.this, BankActivity.class);
            paymentIntent.putExtra("user", user);
            paymentIntent.putExtra("email", email);
            paymentIntent.putExtra("password", password);
            startActivity(paymentIntent);
        }
        if (id == R.id.EasyPaisaNext) {
            paymentIntent = new Intent(PaymentSelectionActivity.this, EasyPaisaActivity.class);
            paymentIntent.putExtra("user", user);
            paymentIntent.putExtra("email", email);
            paymentIntent.putExtra("password", password);
            startActivity(paymentIntent);
        }
    }
}
