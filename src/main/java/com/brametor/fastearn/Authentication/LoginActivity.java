/*
 * Drives the sign-in screen. If a user is already signed in, it goes straight to
 * BottomNavigationActivity. Otherwise it checks the typed email and password, signs in with
 * Firebase Auth, and only then reads the user's Profile node to let them in or turn them away by
 * its block flag. The register link and the password reset email are also handled here, all routed
 * by view id through the one onClick. onCreate needs init before ClickListener, and initRef must
 * supply the auth, database reference and progress dialog before onClick can use them.
 */
package com.brametor.fastearn.Authentication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The activity is the click listener for its own three text views, so one onClick serves all of
 * them and branches on the id of the view that was tapped.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener
{
   TextView LoginButton,LinkToRegister,ForgotPassword;
   EditText Email,Password;
   FirebaseAuth auth;
   FirebaseUser firebaseUser;
   DatabaseReference databaseReference;
   FirebaseDatabase database;
   ProgressDialog progressDialog;
   /**
    * Uid of the user who has just signed in, set inside the sign-in callback and used to build the
    * Users/<uid>/Profile path.
    */
   String Uid;

    private TextWatcher PasswordTextListener = new TextWatcher()
    {
       @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
       @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
       @Override
        public void afterTextChanged(Editable s) {}
    };
    /**
     * Runs each time the activity becomes visible. A persisted Firebase session makes
     * getCurrentUser non-null, so a returning user never sees the form.
     */
    @Override
    protected void onStart()
        {
        super.onStart();

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            if (firebaseUser != null)
            {
                // Per-user topic for push notifications
                FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .addOnCompleteListener(new OnCompleteListener<Void>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<Void> task)
                            {
                            }
                        });
                startActivity(new Intent(LoginActivity.this, BottomNavigationActivity.class));
                // Finishing removes the login screen from the back stack, so Back from the main
                // screen does not come back here.
                finish();
            }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

            // API 26 and above use activity_login and older versions use activity_login_pre. Both
            // layouts must define every id that init looks up, or findViewById returns null and
            // later calls fail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                setContentView(R.layout.activity_login);
            }
            else
            {
                setContentView(R.layout.activity_login_pre);
            }
            // Order matters: ClickListener dereferences the views that init assigns, and onClick
            // relies on the fields that initRef creates.
            init();
            initRef();
            ClickListener();
            TextChangedListener();

        }

    private void TextChangedListener()
        {
        }


    private void ClickListener()
        {
            LinkToRegister.setOnClickListener(this);
            LoginButton.setOnClickListener(this);
            ForgotPassword.setOnClickListener(this);
        }

    private void initRef()
        {
            auth = FirebaseAuth.getInstance();
            database = FirebaseDatabase.getInstance();
            databaseReference = database.getReference();
            progressDialog = new ProgressDialog(this);
        }

    private void init()
        {
            Email = findViewById(R.id.EmailTextLogin);
            Password = findViewById(R.id.PasswordTextLogin);
            LinkToRegister = findViewById(R.id.LoginToRegisterLink);
            ForgotPassword = findViewById(R.id.ForgotPassword);
            LoginButton = findViewById(R.id.Loginbutton);

            final TextView head = findViewById(R.id.HeadingLogin);
            // The headline and the email field use the same animation resource, but each loads its
            // own Animation instance, so each view runs its own copy.
            final Animation animHeadline = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.center_to_top_animation_for_email);
            head.startAnimation(animHeadline);


            final Animation animEmail = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.center_to_top_animation_for_email);
            Email.startAnimation(animEmail);

            final Animation animPassword = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.center_to_top_animation_for_login);
            Password.startAnimation(animPassword);
            // Re-applies the field's current typeface in bold, which keeps its font family.
            Password.setTypeface(Password.getTypeface(), Typeface.BOLD);

            final Animation animLoginbutton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.center_to_top_animation_for_forgot);
            LoginButton.startAnimation(animLoginbutton);


            final Animation animForgotPassword  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.center_to_top_animation_for_linkedin);
            ForgotPassword.startAnimation(animForgotPassword);

            final Animation animLinkToRegisterLink  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.center_to_top_animation_for_linkedin);
            LinkToRegister.startAnimation(animLinkToRegisterLink);

        }


    @Override
    public void onClick(View v)
        {
            // These are separate ifs rather than else-ifs, but a view has only one id, so only one
            // branch runs per click.
            if (v.getId()==R.id.Loginbutton)
            {
                final String enteredEmail = Email.getText().toString();
                final String enteredPassword = Password.getText().toString();

                // Checking stops at the first empty field: with both fields empty, only the email
                // error shows. TextUtils.isEmpty checks length alone, so text made only of spaces
                // passes.
                if (TextUtils.isEmpty(enteredEmail))
                {
                    Email.setError("Please Enter Email");
                    Email.requestFocus();
                }
                else if (TextUtils.isEmpty(enteredPassword))
                {
                    Password.setError("Please Enter Password");
                    Password.requestFocus();
                }
                else
                    {
                        progressDialog.setMessage("Logging in please wait...");
                        // Not cancelable, so the user cannot start a second sign-in while one is
                        // still pending.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // Passing this ties the listener to the activity, so the callback is
                        // removed if the activity stops before sign-in completes.
                        auth.signInWithEmailAndPassword(enteredEmail,enteredPassword).addOnCompleteListener(this, new OnCompleteListener<AuthResult>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task)
                                {
                                    if (task.isSuccessful())
                                    {
                                        // The dialog closes here, before the profile read returns,
                                        // so the block check below runs with no progress shown.
                                        // The dismiss after the if/else repeats this for every
                                        // outcome.
                                        progressDialog.dismiss();
                                        firebaseUser = auth.getCurrentUser();
                                        if (firebaseUser != null)
                                        {
                                            Uid = firebaseUser.getUid();
                                            // A one-time read of Users/<uid>/Profile, the node
                                            // RegisterActivity writes with block set to "false".
                                            databaseReference.child("Users").child(Uid).child("Profile").addListenerForSingleValueEvent(new ValueEventListener()
                                            {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot)
                                                    {
                                                        // Only users not blocked by the admin may enter
                                                        String check = snapshot.child("block").getValue(String.class);
                                                        // Worked cases: block "false" or "FALSE" opens the
                                                        // main screen. "true" or any other string shows the
                                                        // blocked toast and signs out. A missing block child
                                                        // or a missing profile gives null, which shows a
                                                        // generic message and also signs out. Signing out
                                                        // means onStart will not let the user in
                                                        // automatically next time.
                                                        if(check!=null) {
                                                            if (check.equalsIgnoreCase("false")) {
                                                                startActivity(new Intent(LoginActivity.this, BottomNavigationActivity.class));
                                                                finish();

                                                            } else {
                                                                Toast.makeText(LoginActivity.this, "You are blocked from admin", Toast.LENGTH_SHORT).show();
                                                                // Without this sign-out, the session would persist
                                                                // and onStart would let the blocked user in on the
                                                                // next visit.
                                                                auth.signOut();

                                                            }

                                                        }
                                                        else
                                                        {
                                                            Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                            auth.signOut();
                                                        }
                                                    }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error)
                                                {
                                                    // A failed or denied read also signs out, so a
                                                    // half-finished login does not leave a session
                                                    // behind.
                                                    Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                                    auth.signOut();
                                                }
                                            });

                                        }
                                        else
                                            {
                                                // Reached when sign-in reports success but no
                                                // current user is available.
                                                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                            }

                                    }
                                    else
                                    {
                                        // The message of the sign-in exception is shown as it is.
                                        Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                        progressDialog.dismiss();
                                }
                        });
                    }

            }
            if (v.getId()==R.id.LoginToRegisterLink)
            {
                // RegisterActivity opens on top of this screen without finishing it, so finishing
                // that screen returns here.
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
            }
            if (v.getId()==R.id.ForgotPassword)
            {
              // The reset uses only the email field, and the password field is ignored. The same
              // empty check as sign-in applies.
              if (TextUtils.isEmpty(Email.getText().toString()))
              {
                  Email.setError("Please Enter Email");
                  Email.requestFocus();
              }
              else
                  {
                      progressDialog.setMessage("Sending Email please wait...");
                      progressDialog.setCancelable(false);
                      progressDialog.show();
                      // Uses FirebaseAuth.getInstance() directly instead of the auth field, and
                      // both refer to the default instance.
                      FirebaseAuth.getInstance().sendPasswordResetEmail(Email.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>()
                      {
                          @Override
                          public void onComplete(@NonNull Task<Void> task)
                            {
                                if (task.isSuccessful())
                                {
                                    // The address in the toast is read from the field again when
                                    // the request completes. Both outcomes close the dialog, and
                                    // the failure branch does not show the exception's details.
                                    Toast.makeText(getApplicationContext(),"Reset Email has been send to "+ Email.getText().toString(),Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                }
                                else
                                    {
                                        Toast.makeText(getApplicationContext(),"Some Error",Toast.LENGTH_LONG).show();
                                        progressDialog.dismiss();
                                    }
                            }
                      });
                  }

            }
        }
}
