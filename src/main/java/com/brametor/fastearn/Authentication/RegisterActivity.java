/*
 * Creates a Firebase Auth account from a user name, email and password, then fills that user's
 * nodes in the Realtime Database and opens BottomNavigationActivity. While the screen is open,
 * UserTaskViewModel is asked for all tasks, and a LiveData observer keeps the latest non-empty
 * list in taskList. When registration succeeds, onClick copies each of those tasks under the new
 * user. The Profile it writes carries block "false", which LoginActivity requires before letting a
 * user in. In onCreate, initRef must build the view model before fetchData and Observe use it.
 */
package com.brametor.fastearn.Authentication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brametor.fastearn.Activities.BottomNavigationActivity;
import com.brametor.fastearn.Models.Task;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener
{
    TextView RegisterButton;
    ProgressDialog progressDialog;
    FirebaseAuth auth;
    FirebaseUser firebaseUser;
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    EditText UserName,Email,Password;
    /**
     * Reused maps: UserRegisterData becomes the Profile node, TaskRegisterData is overwritten for
     * each task, and EarningData holds the starting earnings.
     */
    HashMap<String, String> UserRegisterData;
    HashMap<String, Object> TaskRegisterData;
    HashMap<String, Object> EarningData;
    Intent intent;
    String Uid;
    UserTaskViewModel userTaskViewModel;
    /**
     * Starts empty, so if the fetch has not delivered anything by the time Register is tapped, no
     * task entries are written.
     */
    List<Task> taskList = new ArrayList<>();

    /**
     * Null and empty results are ignored, so an empty delivery never replaces a list that is
     * already cached.
     */
    private final Observer<List<Task>> mCurrentAllTask = tasks ->
    {
        if(tasks!=null&&tasks.size()>0)
        {
            taskList = tasks;
        }
    };

    private TextWatcher PasswordTextListener = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            setContentView(R.layout.activity_register);
        }
        else
            {
                setContentView(R.layout.activity_register_pre);
            }

        init();
        initRef();
        fetchData();
        Observe();
        setLinkToLoginText();
        ClickListener();
        TextChangedListener();
    }

    private void TextChangedListener()
        {
            Password.addTextChangedListener(PasswordTextListener);
        }

    private void fetchData()
    {
        // Only starts the load. The results arrive through the LiveData that Observe subscribes
        // to.
        userTaskViewModel.FetchAllTasks();
    }
    private void ClickListener()
        {
           RegisterButton.setOnClickListener(this);
        }

    private void Observe()
    {
        // With this activity as owner, updates arrive only while it is at least started, and the
        // observer is removed when the activity is destroyed.
        userTaskViewModel.getmGetAllTaskLiveData().observe(this,mCurrentAllTask);
    }

    private void setLinkToLoginText()
        {
        }

    private void initRef()
    {
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        progressDialog = new ProgressDialog(this);
        UserRegisterData = new HashMap<>();
        TaskRegisterData = new HashMap<>();
        EarningData = new HashMap<>();
        // Scoped to this activity, so the same UserTaskViewModel instance survives configuration
        // changes and keeps its LiveData.
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);

    }

    private void init()
    {
     UserName = findViewById(R.id.UserNameTextRegister);
     Email = findViewById(R.id.EmailTextRegister);
     Password = findViewById(R.id.PasswordTextRegister);
      RegisterButton = findViewById(R.id.Registerbutton);

    }

    @Override
    public void onClick(View v)
        {
            if (v.getId()==R.id.Registerbutton)
            {
                final String enteredUserName = UserName.getText().toString();
                final String enteredEmail = Email.getText().toString();
                final String enteredPassword = Password.getText().toString();

                // Fields are checked in order (name, email, password), and only the first empty
                // one gets an error and focus.
                if (TextUtils.isEmpty(enteredUserName))
                {
                    UserName.setError("Please Enter User Name");
                    UserName.requestFocus();
                }
                else if (TextUtils.isEmpty(enteredEmail))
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
                        progressDialog.setMessage("Registering User Please Wait...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        auth.createUserWithEmailAndPassword(enteredEmail, enteredPassword).addOnCompleteListener(this, task ->
                        {
                            // When account creation succeeds, Firebase also signs the new account
                            // in, which is why getCurrentUser returns it just below.
                            if (task.isSuccessful())
                            {
                                progressDialog.dismiss();
                                firebaseUser = auth.getCurrentUser();
                                if (firebaseUser!=null)
                                {
                                    // Can run before Uid is set, because SubscribeToTopic reads
                                    // the current user itself.
                                    SubscribeToTopic();
                                    Uid= firebaseUser.getUid();
                                    UserRegisterData.put("email", enteredEmail);
                                    UserRegisterData.put("uid", Uid);
                                    UserRegisterData.put("name", enteredUserName);
                                    // Stored as the string "false" because LoginActivity reads
                                    // block as a String and compares it without regard to case.
                                    UserRegisterData.put("block",  "false");
                                    // Both earning fields start as the string "0", not as numbers.
                                    EarningData.put("initialEarning", "0");
                                    EarningData.put("otherEarning", "0");
                                    // setValue replaces the whole Profile node with exactly these
                                    // four keys.
                                    databaseReference.child("Users").child(Uid).child("Profile").setValue(UserRegisterData);

                                    // Copy every available task to the new user, also as pending
                                    for(int i=0;i<taskList.size();i++)
                                    {
                                        // Each task is keyed by its name, and updateChildren
                                        // merges taskname and link into that child. Two tasks with
                                        // the same name therefore end up in one entry. Example:
                                        // tasks A and B produce InitialTasks/A, InitialTasks/B,
                                        // InitialTasks/Pending/A and InitialTasks/Pending/B.
                                        TaskRegisterData.put("taskname", taskList.get(i).getTaskname());
                                        TaskRegisterData.put("link", taskList.get(i).getLink());
                                        databaseReference.child("Users").child(Uid).child("MyTasks").child("InitialTasks").child(taskList.get(i).getTaskname()).updateChildren(TaskRegisterData);
                                        databaseReference.child("Users").child(Uid).child("MyTasks").child("InitialTasks").child("Pending").child(taskList.get(i).getTaskname()).updateChildren(TaskRegisterData);


                                    }
                                    // Earnings go under MyTasks/earning and are merged, not
                                    // replaced.
                                    databaseReference.child("Users").child(Uid).child("MyTasks").child("earning").updateChildren(EarningData);

                                    // None of the database writes are awaited: navigation happens
                                    // right after they are queued.
                                    startActivity(new Intent(this, BottomNavigationActivity.class));
                                    finish();
                                }


                            }
                            else
                                {
                                    // The failure toast is generic and does not show the task's
                                    // exception.
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
                                }

                        });

                    }

            }

        }

    private void SubscribeToTopic()
    {
        // This check comes before the topic path calls getCurrentUser a second time.
        if (FirebaseAuth.getInstance().getCurrentUser() != null)
        {
            // Per-user topic for push notifications
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .addOnCompleteListener(task ->
                    {
                    });
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back just finishes this screen, returning to whatever started it, such as LoginActivity.
        finish();

    }
}
