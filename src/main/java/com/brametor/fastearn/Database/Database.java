/*
 * Wraps Firebase Realtime Database, Authentication and Storage behind one lazily built shared
 * instance for the app's admin and user screens. Reads either fire once through
 * addListenerForSingleValueEvent or stay live through listen, which returns the listener so the
 * caller can later hand it to RemoveListener. Writes fill field-held maps and merge them with
 * updateChildren under "Admin/Profile" or "Users/<uid>/...", where the uid is read from the
 * current sign-in at each call. Image uploads put a local file into Storage, then fetch its
 * download URL and report it through MediaUploadCallback.
 */
package com.brametor.fastearn.Database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brametor.fastearn.Context.AppContext;
import com.brametor.fastearn.Models.Account;
import com.brametor.fastearn.Models.Bank;
import com.brametor.fastearn.Models.EasyPaisa;
import com.brametor.fastearn.Models.Paypal;
import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.callback.FetchMultipleNodesCallback;
import com.brametor.fastearn.callback.FetchSingleNodeCallback;
import com.brametor.fastearn.callback.MediaUploadCallback;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Database {
  /**
   * Holds the single instance handed out by getInstance.
   */
  @SuppressLint("StaticFieldLeak")
  private static Database ourInstance;
  private static final String TAG = "Database";
  // Realtime Database
  private FirebaseDatabase database = FirebaseDatabase.getInstance();
  /**
   * Root of the Realtime Database; every path in this class is built from it with child().
   */
  private DatabaseReference reference;
  // Firebase Authentication
  private FirebaseAuth auth;
  private FirebaseUser firebaseUser;
  /**
   * Set only if a user is already signed in when the singleton is built; later sign-ins do not
   * change it, and the methods below read the current user afresh at each call instead.
   */
  private String uid;
  // Firebase Storage
  private FirebaseStorage firebaseStorage;
  /**
   * Root of Firebase Storage, under which profile images go to "Admin" or "Users".
   */
  private StorageReference mRootStorage;
  /**
   * These maps are kept across calls; each call puts the same fixed keys again, so earlier values
   * are overwritten, not added to.
   */
  private HashMap<String, Object> UpdateAdminProfileData;
  private HashMap<String, Object> AddPayPalData;
  private HashMap<String, Object> AddBankData;
  private HashMap<String, Object> AddEasyPaisaData;
  private HashMap<String, Object> AddTaskData;
  private HashMap<String, Object> AddTaskResultData;
  private HashMap<String, Object> UpdatePendingTasksData;
  private HashMap<String, Object> UpdateTasksData;
  private HashMap<String, Object> AddInitialEarningData;
  private HashMap<String, Object> AddTaskResultOtherData;
  /**
   * Maps each live listener to the reference it was attached to, so RemoveListener can detach it
   * from the right node; entries leave only through RemoveListener.
   */
  private final HashMap<ValueEventListener, DatabaseReference> ValueEventListeners = new HashMap<>();

  /**
   * Builds the instance on the first call; synchronized so two threads calling at once cannot
   * create two instances.
   */
  public static synchronized Database getInstance() {
    if (ourInstance == null) {
      ourInstance = new Database(AppContext.getMyContext());
    }
    return ourInstance;
  }

  /**
   * Runs once, so the signed-in user captured here is whoever was signed in at the first
   * getInstance call.
   */
  private Database(Context context) {
    firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    if (firebaseUser != null) {
      uid = firebaseUser.getUid();
      Log.d(TAG, "_Database:UID   " + uid);
    }
    reference = database.getReference();
    firebaseStorage = FirebaseStorage.getInstance();
    mRootStorage = firebaseStorage.getReference();
    auth = FirebaseAuth.getInstance();

    // AddTaskResultOtherData is not created here; AddTaskResultOther makes a new map on each call.
    UpdateAdminProfileData = new HashMap<>();
    AddPayPalData = new HashMap<>();
    AddBankData = new HashMap<>();
    AddEasyPaisaData = new HashMap<>();
    AddTaskData = new HashMap<>();
    AddTaskResultData = new HashMap<>();
    UpdatePendingTasksData = new HashMap<>();
    UpdateTasksData = new HashMap<>();
    AddInitialEarningData = new HashMap<>();
  }

  // Re-authenticates, changes the login e-mail, then writes the admin profile
  public void UpdateUserProfileDataAdmin(Account account) {
    Log.d("CurrentEmailAndPassword", account.getCurrentemail());
    UpdateAdminProfileData.put("currentemail", account.getCurrentemail());
    UpdateAdminProfileData.put("email", account.getEmail());
    UpdateAdminProfileData.put("image", account.getImage());
    UpdateAdminProfileData.put("name", account.getName());
    UpdateAdminProfileData.put("uid", account.getUid());
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    // The credential is built from the current e-mail and password, because the account must sign
    // in again before its login e-mail can be changed.
    AuthCredential authCredential =
            EmailAuthProvider.getCredential(account.getCurrentemail(), account.getCurrentpassword());
    if (firebaseUser != null) {
      // The steps are chained, so the profile is written only after both the re-sign-in and the
      // e-mail change succeed; a failure is only logged and the caller gets no signal.
      firebaseUser.reauthenticate(authCredential).addOnCompleteListener(task -> {
        if (!task.isSuccessful()) {
          Log.e(TAG, "Re-authentication failed: " + task.getException());
          return;
        }
        Log.d(TAG, "User re-authenticated.");
        FirebaseUser reauthenticatedUser = FirebaseAuth.getInstance().getCurrentUser();
        if (reauthenticatedUser != null) {
          reauthenticatedUser.updateEmail(account.getEmail()).addOnCompleteListener(emailUpdate -> {
            if (emailUpdate.isSuccessful()) {
              Log.d(TAG, "Admin email updated.");
              // updateChildren merges only the five keys put above, so other children of the
              // profile node are left as they are.
              reference.child("Admin").child("Profile").updateChildren(UpdateAdminProfileData);
            } else {
              Log.e(TAG, "Email update failed: " + emailUpdate.getException());
            }
          });
        }
      });
    }
  }

  // Re-authenticates, changes the login e-mail, then writes the user profile
  public void UpdateUserProfileDataUser(Account account) {
    Log.d("CurrentEmailAndPassword", account.getCurrentemail());
    // Fills the same map as the admin variant; the keys are identical, so whichever method ran
    // last decides the contents.
    UpdateAdminProfileData.put("currentemail", account.getCurrentemail());
    UpdateAdminProfileData.put("email", account.getEmail());
    UpdateAdminProfileData.put("image", account.getImage());
    UpdateAdminProfileData.put("name", account.getName());
    UpdateAdminProfileData.put("uid", account.getUid());
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    AuthCredential authCredential =
            EmailAuthProvider.getCredential(account.getCurrentemail(), account.getCurrentpassword());
    if (firebaseUser != null) {
      firebaseUser.reauthenticate(authCredential).addOnCompleteListener(task -> {
        if (!task.isSuccessful()) {
          Log.e(TAG, "Re-authentication failed: " + task.getException());
          return;
        }
        Log.d(TAG, "User re-authenticated.");
        FirebaseUser reauthenticatedUser = FirebaseAuth.getInstance().getCurrentUser();
        if (reauthenticatedUser != null) {
          reauthenticatedUser.updateEmail(account.getEmail()).addOnCompleteListener(emailUpdate -> {
            if (emailUpdate.isSuccessful()) {
              Log.d(TAG, "User email updated.");
              // The uid is read when the e-mail change completes, so the profile of the user
              // signed in at that moment is written.
              reference
                      .child("Users")
                      .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                      .child("Profile")
                      .updateChildren(UpdateAdminProfileData);
            } else {
              Log.e(TAG, "Email update failed: " + emailUpdate.getException());
            }
          });
        }
      });
    }
  }

  /**
   * One-shot read of the admin profile; if the node is absent, onDataChange still runs with a
   * snapshot that does not exist, and only a cancelled read reaches the failure callback.
   */
  public void GetCurrentUserProfileAdmin(FetchSingleNodeCallback fetchSingleNodeCallback) {
    reference.child("Admin").child("Profile").addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot snapshot) {
        fetchSingleNodeCallback.onFetchSingleNodeSuccess(snapshot, "successfully get");
      }

      @Override
      public void onCancelled(@NonNull DatabaseError error) {
        fetchSingleNodeCallback.onFetchSingleNodeFailed(error.toString());
      }
    });
  }

  public void GetCurrentUserProfileUser(FetchSingleNodeCallback fetchSingleNodeCallback) {
    // requireNonNull throws NullPointerException at once if no user is signed in, before any read
    // starts.
    reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("Profile")
            .addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot snapshot) {
        fetchSingleNodeCallback.onFetchSingleNodeSuccess(snapshot, "successfully get");
      }

      @Override
      public void onCancelled(@NonNull DatabaseError error) {
        fetchSingleNodeCallback.onFetchSingleNodeFailed(error.toString());
      }
    });
  }

  /**
   * Live listener: the callback runs with the whole "Tasks" subtree now and again after every
   * change, until the returned listener is passed to RemoveListener.
   */
  public ValueEventListener FetchAllTasks(FetchMultipleNodesCallback fetchMultipleNodesCallback) {
    return listen(reference.child("Tasks"), new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot snapshot) {
        fetchMultipleNodesCallback.onFetchMultipleNodesSuccess(snapshot, ("successfully get"));
      }

      @Override
      public void onCancelled(@NonNull DatabaseError error) {
        fetchMultipleNodesCallback.onFetchMultipleNodesFailed(error.toString());
      }
    });
  }

  public void uploadImageAdmin(Account account, MediaUploadCallback mediaUploadCallback) {
    // The account's image value is used as a local file path, not as a URL.
    File file = new File(account.getImage());
    // The stored object is "Admin/<name>.png", so uploading for the same name replaces the earlier
    // file.
    String fileName = account.getName() + ".png";
    mRootStorage
            .child("Admin")
            .child(fileName)
            .putFile(Uri.fromFile(file))
            .addOnSuccessListener(taskSnapshot -> {
              Log.d(TAG, "_onUploadSuccess: " + "Uploaded");
              // Upload success alone gives no public link, so a second request fetches the
              // download URL before the caller is told of success.
              downloadUrlAdmin(taskSnapshot, mediaUploadCallback);
            })
            .addOnFailureListener(e -> {
              Log.e(TAG, "_onUploadFailed: " + e.getMessage());
              mediaUploadCallback.onMediaUploadFailed(e.getMessage());
            });
  }

  private void downloadUrlAdmin(
          UploadTask.TaskSnapshot taskSnapshot, MediaUploadCallback mediaUploadCallback) {
    // If the snapshot, its metadata or its reference is null, neither callback is called, so the
    // caller waits with no result.
    if (taskSnapshot != null
            && taskSnapshot.getMetadata() != null
            && taskSnapshot.getMetadata().getReference() != null) {
      taskSnapshot
              .getMetadata()
              .getReference()
              .getDownloadUrl()
              .addOnSuccessListener(uri -> {
                Log.d(TAG, "_onDownloadUrl_Success_Uri: " + uri);
                mediaUploadCallback.onMediaUploadSuccess(uri.toString(), "Uploaded");
              })
              .addOnFailureListener(e -> {
                Log.e(TAG, "_onDownloadUrl_Failed: " + e.getMessage());
                mediaUploadCallback.onMediaUploadFailed(e.getMessage());
              });
    }
  }

  /**
   * Same two-step flow as uploadImageAdmin, but into the "Users" folder.
   */
  public void uploadImageUser(Account account, MediaUploadCallback mediaUploadCallback) {
    File file = new File(account.getImage());
    // Named by the user's id, which unlike the display name is unique and a safe file name
    String fileName = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid() + ".png";
    mRootStorage
            .child("Users")
            .child(fileName)
            .putFile(Uri.fromFile(file))
            .addOnSuccessListener(taskSnapshot -> {
              Log.d(TAG, "_onUploadSuccess: " + "Uploaded");
              downloadUrlUser(taskSnapshot, mediaUploadCallback);
            })
            .addOnFailureListener(e -> {
              Log.e(TAG, "_onUploadFailed: " + e.getMessage());
              mediaUploadCallback.onMediaUploadFailed(e.getMessage());
            });
  }

  private void downloadUrlUser(
          UploadTask.TaskSnapshot taskSnapshot, MediaUploadCallback mediaUploadCallback) {
    // As in downloadUrlAdmin, any missing piece here means the callback never fires.
    if (taskSnapshot != null
            && taskSnapshot.getMetadata() != null
            && taskSnapshot.getMetadata().getReference() != null) {
      taskSnapshot
              .getMetadata()
              .getReference()
              .getDownloadUrl()
              .addOnSuccessListener(uri -> {
                Log.d(TAG, "_onDownloadUrl_Success_Uri: " + uri);
                mediaUploadCallback.onMediaUploadSuccess(uri.toString(), "Uploaded");
              })
              .addOnFailureListener(e -> {
                Log.e(TAG, "_onDownloadUrl_Failed: " + e.getMessage());
                mediaUploadCallback.onMediaUploadFailed(e.getMessage());
              });
    }
  }

  /**
   * Merges the PayPal fields into the user's profile; keys written earlier for another payment
   * type stay, e.g. after setBankPayment then setPayPalPayment, "bank" and "iban" remain while
   * "type", "accountholder", "name" and "uid" take the PayPal values.
   */
  public void setPayPalPayment(Paypal paypal) {
    AddPayPalData.put("type", paypal.getType());
    AddPayPalData.put("accountholder", paypal.getAccountholder());
    AddPayPalData.put("accounttitle", paypal.getAccounttitle());
    AddPayPalData.put("name", paypal.getUsername());
    AddPayPalData.put("uid", paypal.getUid());
    reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("Profile")
            .updateChildren(AddPayPalData);
  }

  /**
   * Same merge into the profile as setPayPalPayment, with the bank and IBAN keys.
   */
  public void setBankPayment(Bank bank) {
    AddBankData.put("type", bank.getType());
    AddBankData.put("accountholder", bank.getAccountholder());
    AddBankData.put("bank", bank.getBank());
    AddBankData.put("iban", bank.getIban());
    AddBankData.put("uid", bank.getUid());
    AddBankData.put("name", bank.getUsername());
    reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("Profile")
            .updateChildren(AddBankData);
  }

  /**
   * Same merge into the profile, adding CNIC, IBAN and mobile number keys.
   */
  public void SetEasyPaisaPayment(EasyPaisa easyPaisa) {
    AddEasyPaisaData.put("type", easyPaisa.getType());
    AddEasyPaisaData.put("accountholder", easyPaisa.getAccountholder());
    AddEasyPaisaData.put("cnic", easyPaisa.getCnic());
    AddEasyPaisaData.put("iban", easyPaisa.getIban());
    AddEasyPaisaData.put("uid", easyPaisa.getUid());
    AddEasyPaisaData.put("name", easyPaisa.getUsername());
    AddEasyPaisaData.put("mobilenumber", easyPaisa.getMobilenumber());
    reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("Profile")
            .updateChildren(AddEasyPaisaData);
  }

  /**
   * Reads the top-level "earning" node, shared by all users, not the per-user "MyTasks/earning"
   * node.
   */
  public void FetchEarning(FetchSingleNodeCallback fetchSingleNodeCallback) {
    reference.child("earning").addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot snapshot) {
        fetchSingleNodeCallback.onFetchSingleNodeSuccess(snapshot, "successfully get");
      }

      @Override
      public void onCancelled(@NonNull DatabaseError error) {
        fetchSingleNodeCallback.onFetchSingleNodeFailed(error.toString());
      }
    });
  }

  /**
   * Live listener on the pending initial tasks that UpdatePendingTasks writes and AddTaskResult
   * removes, so it fires again after each of those writes.
   */
  public ValueEventListener FetchCurrentUserPendingTasks(FetchMultipleNodesCallback fetchMultipleNodesCallback) {
    return listen(reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("InitialTasks")
            .child("Pending"), new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot snapshot) {
        fetchMultipleNodesCallback.onFetchMultipleNodesSuccess(snapshot, "successfully get");
      }

      @Override
      public void onCancelled(@NonNull DatabaseError error) {
        fetchMultipleNodesCallback.onFetchMultipleNodesFailed(error.toString());
      }
    });
  }

  /**
   * Live listener on the completed initial tasks; each AddTaskResult call adds or replaces one
   * child keyed by task name.
   */
  public ValueEventListener FetchCurrentUserCompletedTasks(FetchMultipleNodesCallback fetchMultipleNodesCallback) {
    return listen(reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("InitialTasks")
            .child("Completed"), new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot snapshot) {
        fetchMultipleNodesCallback.onFetchMultipleNodesSuccess(snapshot, "successfully get");
      }

      @Override
      public void onCancelled(@NonNull DatabaseError error) {
        fetchMultipleNodesCallback.onFetchMultipleNodesFailed(error.toString());
      }
    });
  }

  /**
   * taskName becomes a path segment, so it must be a valid database key; child() throws for
   * characters such as '.', '#', '$', '[' or ']'.
   */
  public ValueEventListener FetchCurrentUserOtherCompletedTasks(String taskName, FetchMultipleNodesCallback fetchMultipleNodesCallback) {
    return listen(reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("OtherTasks")
            .child(taskName)
            .child("Completed"), new ValueEventListener() {
              @Override
              public void onDataChange(@NonNull DataSnapshot snapshot) {
                fetchMultipleNodesCallback.onFetchMultipleNodesSuccess(snapshot, "successfully get");
              }

              @Override
              public void onCancelled(@NonNull DatabaseError error) {
                fetchMultipleNodesCallback.onFetchMultipleNodesFailed(error.toString());
              }
            });
  }

  /**
   * Reads the per-user earning node, which holds "initialEarning" and "otherEarning" once
   * AddTaskResult and AddTaskResultOther have run.
   */
  public void FetchAllTasksEarnings(FetchSingleNodeCallback fetchSingleNodeCallback) {
    reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("earning")
            .addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot snapshot) {
        fetchSingleNodeCallback.onFetchSingleNodeSuccess(snapshot, "successfully get");
      }

      @Override
      public void onCancelled(@NonNull DatabaseError error) {
        fetchSingleNodeCallback.onFetchSingleNodeFailed(error.toString());
      }
    });
  }

  /**
   * Each task is written under "InitialTasks/<taskname>" and each pending entry under
   * "InitialTasks/Pending/<taskname>"; empty lists write nothing, and two entries with the same
   * name land on one node with the last values winning.
   */
  public void UpdatePendingTasks(
          List<Pending> pendingTaskList, List<com.brametor.fastearn.Models.Task> Task) {
    for (int i = 0; i < Task.size(); i++) {
      // The one map is refilled on each pass, so only "taskname" and "link" of the current task
      // are sent per write.
      UpdateTasksData.put("taskname", Task.get(i).getTaskname());
      UpdateTasksData.put("link", Task.get(i).getLink());
      reference
              .child("Users")
              .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
              .child("MyTasks")
              .child("InitialTasks")
              .child(Task.get(i).getTaskname())
              .updateChildren(UpdateTasksData);
    }
    for (int j = 0; j < pendingTaskList.size(); j++) {
      UpdatePendingTasksData.put("taskname", pendingTaskList.get(j).getTaskname());
      UpdatePendingTasksData.put("link", pendingTaskList.get(j).getLink());
      // These writes land in the subtree FetchCurrentUserPendingTasks watches, so a live listener
      // there fires once per write.
      reference
              .child("Users")
              .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
              .child("MyTasks")
              .child("InitialTasks")
              .child("Pending")
              .child(pendingTaskList.get(j).getTaskname())
              .updateChildren(UpdatePendingTasksData);
    }
  }

  /**
   * Listens to the whole "OtherTasks" subtree, so changes to any task's Pending or Completed
   * entries fire it.
   */
  public ValueEventListener FetchCurrentUserPendingOtherTasks(FetchMultipleNodesCallback fetchMultipleNodesCallback) {
    return listen(reference
            .child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("OtherTasks"), new ValueEventListener() {
              @Override
              public void onDataChange(@NonNull DataSnapshot snapshot) {
                fetchMultipleNodesCallback.onFetchMultipleNodesSuccess(snapshot, "successfully get");
              }

              @Override
              public void onCancelled(@NonNull DatabaseError error) {
                fetchMultipleNodesCallback.onFetchMultipleNodesFailed(error.toString());
              }
            });
  }

  /**
   * Reads the same node as FetchAllTasksEarnings and GetOtherTotalEarning; the caller picks
   * "initialEarning" from the snapshot.
   */
  public void GetInitialTotalEarning(FetchSingleNodeCallback fetchSingleNodeCallback) {
    reference.child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("earning")
            .addListenerForSingleValueEvent(new ValueEventListener() {
              @Override
              public void onDataChange(@NonNull DataSnapshot snapshot) {
                fetchSingleNodeCallback.onFetchSingleNodeSuccess(snapshot, "successfully get");
              }

              @Override
              public void onCancelled(@NonNull DatabaseError error) {
                fetchSingleNodeCallback.onFetchSingleNodeFailed(error.toString());
              }
            });
  }

  /**
   * Same node as GetInitialTotalEarning; the caller picks "otherEarning" from the snapshot.
   */
  public void GetOtherTotalEarning(FetchSingleNodeCallback fetchSingleNodeCallback) {
    reference.child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("earning")
            .addListenerForSingleValueEvent(new ValueEventListener() {
              @Override
              public void onDataChange(@NonNull DataSnapshot snapshot) {
                fetchSingleNodeCallback.onFetchSingleNodeSuccess(snapshot, "successfully get");
              }

              @Override
              public void onCancelled(@NonNull DatabaseError error) {
                fetchSingleNodeCallback.onFetchSingleNodeFailed(error.toString());
              }
            });
  }

  // Moves an initial task from Pending to Completed and stores the new total
  public void AddTaskResult(String Earning, String Total_Earning, String TaskName, String Link) {
    // The three writes below are issued one after another and apply on their own, so a listener
    // may see the completed entry before the pending one is gone.
    AddTaskResultData.put("taskname", TaskName);
    AddTaskResultData.put("earning", Earning);
    AddTaskResultData.put("link", Link);
    // Keyed by task name, so completing the same task again replaces its completed entry instead
    // of adding one.
    reference.child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("InitialTasks")
            .child("Completed")
            .child(TaskName)
            .updateChildren(AddTaskResultData);
    reference
            .child("Users")
            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
            .child("MyTasks")
            .child("InitialTasks")
            .child("Pending")
            .child(TaskName)
            .removeValue();
    // Total_Earning is computed by the caller and stored as a string that replaces the old total;
    // passing "15" leaves "earning/initialEarning" as "15".
    reference
            .child("Users")
            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
            .child("MyTasks")
            .child("earning")
            .child("initialEarning")
            .setValue(Total_Earning);
  }

  // Adds a completed entry for an other task, drops its pending entry and stores the new total
  public void AddTaskResultOther(String Earning, String Total_Earning, String TaskName, String Link, String PushLink) {
    // A new map per call, so no keys carry over from an earlier call.
    AddTaskResultOtherData = new HashMap<>();
    AddTaskResultOtherData.put("taskname", TaskName);
    AddTaskResultOtherData.put("earning", Earning);
    AddTaskResultOtherData.put("link", Link);
    // push() makes a fresh unique key, so each completion of the same task adds a new entry under
    // Completed rather than replacing one.
    reference.child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("OtherTasks")
            .child(TaskName)
            .child("Completed")
            .push()
            .updateChildren(AddTaskResultOtherData);
    // PushLink must be the key of the pending entry being completed; a key that is not there
    // removes nothing.
    reference
            .child("Users")
            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
            .child("MyTasks")
            .child("OtherTasks")
            .child(TaskName)
            .child("Pending")
            .child(PushLink)
            .removeValue();
    // Like the initial total, the caller's string replaces the old "otherEarning" value.
    reference
            .child("Users")
            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
            .child("MyTasks")
            .child("earning")
            .child("otherEarning")
            .setValue(Total_Earning);
  }

  /**
   * Live listener on one task's Pending entries, the same node AddTaskResultOther removes from.
   */
  public ValueEventListener FetchCurrentUserCurrentPendingOtherTasks(String taskName, FetchMultipleNodesCallback fetchMultipleNodesCallback) {
    return listen(reference.child("Users")
            .child(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())
            .child("MyTasks")
            .child("OtherTasks")
            .child(taskName)
            .child("Pending"), new ValueEventListener() {
              @Override
              public void onDataChange(@NonNull DataSnapshot snapshot) {
                fetchMultipleNodesCallback.onFetchMultipleNodesSuccess(snapshot, "successfully get");
              }

              @Override
              public void onCancelled(@NonNull DatabaseError error) {
                fetchMultipleNodesCallback.onFetchMultipleNodesFailed(error.toString());
              }
            });
  }

  // Adds a listener that stays until RemoveListener is called with it
  private ValueEventListener listen(DatabaseReference query, ValueEventListener listener) {
    // The pair is recorded before attaching; addValueEventListener returns the listener it was
    // given, so the caller's handle is the map key.
    ValueEventListeners.put(listener, query);
    return query.addValueEventListener(listener);
  }

  /**
   * Detaches a listener from listen; an unknown or already removed listener gives null from the
   * map, so nothing happens and a second call is harmless.
   */
  public void RemoveListener(ValueEventListener listener) {
    DatabaseReference query = ValueEventListeners.remove(listener);
    if (query != null) {
      query.removeEventListener(listener);
    }
  }

  /**
   * One-shot read of the "Ads" node; like the other single reads it needs no RemoveListener call.
   */
  public void GetAds(FetchSingleNodeCallback fetchSingleNodeCallback) {
    reference.child("Ads").addListenerForSingleValueEvent(new ValueEventListener() {
              @Override
              public void onDataChange(@NonNull DataSnapshot snapshot) {
                fetchSingleNodeCallback.onFetchSingleNodeSuccess(snapshot, "successfully get");
              }

              @Override
              public void onCancelled(@NonNull DatabaseError error) {
                fetchSingleNodeCallback.onFetchSingleNodeFailed(error.toString());
              }
            });
  }
}
