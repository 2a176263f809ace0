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
    Intent intent, intent1;

    String user, email, password;

    ImageView BankButton, EasyPaisaButton, PaypalButton;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection);
        intent = getIntent();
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
        int id = view.getId();
        if (id == R.id.PayPalNext) {
            intent1 = new Intent(PaymentSelectionActivity.this, PayPalActivity.class);
            intent1.putExtra("user", user);
            intent1.putExtra("email", email);
            intent1.putExtra("password", password);
            startActivity(intent1);
        }
        if (id == R.id.BankNext) {
            intent1 = new Intent(PaymentSelectionActivity.this, BankActivity.class);
            intent1.putExtra("user", user);
            intent1.putExtra("email", email);
            intent1.putExtra("password", password);
            startActivity(intent1);
        }
        if (id == R.id.EasyPaisaNext) {
            intent1 = new Intent(PaymentSelectionActivity.this, EasyPaisaActivity.class);
            intent1.putExtra("user", user);
            intent1.putExtra("email", email);
            intent1.putExtra("password", password);
            startActivity(intent1);
        }
    }
}
