/*
 * Exposes tasks, pending and completed entries, and earning totals as LiveData, each filled by a
 * Database fetch whose callback maps snapshots onto model objects. List fetches return a
 * ValueEventListener that is stored in a field, handed to RemoveListener before the same fetch is
 * repeated, and handed to it again in onCleared. Only the task list is fetched at construction;
 * the other LiveData fill when their Fetch method is called. The exception is mGetEarningLiveData,
 * which getmEarningLiveData creates and which must exist before FetchEarning's callback runs.
 * Write methods pass their arguments straight to Database.
 */
package com.brametor.fastearn.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brametor.fastearn.Database.Database;
import com.brametor.fastearn.Models.Completed;
import com.brametor.fastearn.Models.Earning;
import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.Models.PendingOther;
import com.brametor.fastearn.Models.Task;
import com.brametor.fastearn.Models.TotalEarning;
import com.brametor.fastearn.callback.FetchMultipleNodesCallback;
import com.brametor.fastearn.callback.FetchSingleNodeCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class UserTaskViewModel extends ViewModel
{
    private static final String TAG = "UserTaskViewModel";
    private Database mDatabase;
    private MutableLiveData<List<Task>> mGetAllTaskLiveData;
    private MutableLiveData<List<Completed>> mGetCurrentUserCompletedTaskLiveData;
    private MutableLiveData<List<Pending>> mGetCurrentUserPendingTaskLiveData;
    private MutableLiveData<List<Pending>> mGetCurrentUserPendingOtherTaskLiveData;
    private MutableLiveData<List<Pending>> mGetCurrentUserCurrentPendingOtherTaskLiveData;
    private MutableLiveData<List<Completed>> mGetCurrentUserOtherCompletedTaskLiveData;
    private MutableLiveData<TotalEarning> mGetAllTasksEarningLiveData;
    /**
     * This is the only LiveData not created in the constructor; it stays null until
     * getmEarningLiveData runs.
     */
    private MutableLiveData<Earning> mGetEarningLiveData;
    private MutableLiveData<Earning> mGetTotalInitialEarning;
    private MutableLiveData<Earning> mGetTotalOtherEarning;
    /**
     * These lists hold only the latest result. Each callback assigns a new list before filling it,
     * so a list already posted to observers is not changed by a later fetch. pendingList is shared
     * by three fetches and completedList by two.
     */
    private List<Task> taskList;
    private List<Completed> completedList;
    private List<Pending> pendingList;
    private List<PendingOther> pendingOtherList;
    private List<Earning> EarningOtherList;
    /**
     * The database listener behind each live list. A new fetch replaces the previous one, and all
     * are removed when the view model is cleared.
     */
    private ValueEventListener mAllTasksListener, mCompletedListener, mPendingListener, mOtherCompletedListener,
            mPendingOtherListener, mCurrentPendingOtherListener;

    public UserTaskViewModel()
    {
        mDatabase = Database.getInstance();
        mGetAllTaskLiveData = new MutableLiveData<>();
        mGetCurrentUserCompletedTaskLiveData = new MutableLiveData<>();
        mGetCurrentUserPendingTaskLiveData = new MutableLiveData<>();
        mGetCurrentUserPendingOtherTaskLiveData = new MutableLiveData<>();
        mGetCurrentUserCurrentPendingOtherTaskLiveData = new MutableLiveData<>();
        mGetCurrentUserOtherCompletedTaskLiveData = new MutableLiveData<>();
        mGetAllTasksEarningLiveData = new MutableLiveData<>();
        mGetTotalInitialEarning = new MutableLiveData<>();
        mGetTotalOtherEarning = new MutableLiveData<>();
        // Starts the task-list fetch right away, so observers of getmGetAllTaskLiveData get data
        // without an explicit call.
        FetchAllTasks();
    }

    public MutableLiveData<List<Task>> getmGetAllTaskLiveData() {
        // The constructor sets this field, so this branch does not run; the fetch started by the
        // constructor is the one that fills the list.
        if (mGetAllTaskLiveData == null) {
            mGetAllTaskLiveData = new MutableLiveData<>();
            FetchAllTasks();
        }
        return mGetAllTaskLiveData;
    }

    public MutableLiveData<List<Pending>> getmGetCurrentUserPendingOtherLiveData() {
        // As in the other getters, this branch does not run after construction, so
        // FetchCurrentUserPendingOtherTasks must be called to fill the list.
        if (mGetCurrentUserPendingOtherTaskLiveData == null) {
            mGetCurrentUserPendingOtherTaskLiveData = new MutableLiveData<>();
            FetchCurrentUserPendingOtherTasks();
        }
        return mGetCurrentUserPendingOtherTaskLiveData;
    }

    //region Get Total Initial Earning
    public MutableLiveData<Earning> getmGetTotalInitialEarning() {
        if (mGetTotalInitialEarning == null) {
            mGetTotalInitialEarning = new MutableLiveData<>();
            FetchTotalInitialEarning();
        }
        return mGetTotalInitialEarning;
    }
    //endregion

    //region Get Total Other Earning
    public MutableLiveData<Earning> getmGetTotalOtherEarning() {
        if (mGetTotalOtherEarning == null) {
            mGetTotalOtherEarning = new MutableLiveData<>();
            FetchTotalOtherEarning();
        }
        return mGetTotalOtherEarning;
    }
    //endregion

    //region Get all tasks earnings
    public MutableLiveData<TotalEarning> getmGetAllTasksEarningLiveData() {
        if (mGetAllTasksEarningLiveData == null) {
            mGetAllTasksEarningLiveData = new MutableLiveData<>();
            FetchAllTasksEarnings();
        }
        return mGetAllTasksEarningLiveData;
    }
    //endregion

    //region Fetch Allocated Tasks Earning
    public void FetchAllTasksEarnings() {
        // Reads both totals from one node into a TotalEarning. A missing child gives null for that
        // field instead of a failure.
        mDatabase.FetchAllTasksEarnings(new FetchSingleNodeCallback() {
            @Override
            public void onFetchSingleNodeSuccess(DataSnapshot data, String message) {
                if (data != null) {
                    TotalEarning totalEarning = new TotalEarning();
                    totalEarning.setInitialEarning(data.child("initialEarning").getValue(String.class));
                    totalEarning.setOtherEarning(data.child("otherEarning").getValue(String.class));
                    mGetAllTasksEarningLiveData.setValue(totalEarning);
                }
            }

            // Failures post nothing, here and in every fetch below, so observers keep their last
            // value.
            @Override
            public void onFetchSingleNodeFailed(String message) {

            }
        });
    }
    //endregion

    //region Get Current User Pending Other Task
    public MutableLiveData<List<Pending>> getmGetCurrentUserCurrentPendingOtherLiveData(String taskName) {
        // taskName is used only if this branch runs, and it does not after construction. To load a
        // given task, call FetchCurrentUserCurrentPendingOtherTasks(taskName).
        if (mGetCurrentUserCurrentPendingOtherTaskLiveData == null) {
            mGetCurrentUserCurrentPendingOtherTaskLiveData = new MutableLiveData<>();
            FetchCurrentUserCurrentPendingOtherTasks(taskName);
        }
        return mGetCurrentUserCurrentPendingOtherTaskLiveData;
    }
    //endregion

    //region Get Current User Current Pending Other Tasks
    public void FetchCurrentUserCurrentPendingOtherTasks(String taskName) {
        // The previous listener, null on the first call, goes to RemoveListener before the new one
        // is stored, so only the newest listener stays recorded for onCleared.
        mDatabase.RemoveListener(mCurrentPendingOtherListener);
        mCurrentPendingOtherListener = mDatabase.FetchCurrentUserCurrentPendingOtherTasks(taskName, new FetchMultipleNodesCallback() {
            @Override
            public void onFetchMultipleNodesSuccess(DataSnapshot data, String message) {
                if (data != null) {
                    pendingList = new ArrayList<>();
                    pendingList.clear();
                    for (DataSnapshot snap : data.getChildren()) {
                        String pushKey = snap.getKey();
                        // Skips children keyed "Pending" or "Completed" in any letter case and
                        // keeps every other child, including one with a null key. For example,
                        // keys a1, pending and b2 leave a1 and b2 in the list.
                        if (pushKey == null || (!pushKey.equalsIgnoreCase("Pending") && !pushKey.equalsIgnoreCase("Completed"))) {
                            Pending pending = new Pending();
                            // Only the link and the child's key are copied here.
                            // FetchCurrentUserPendingOtherTasks instead maps the whole child onto
                            // Pending.
                            pending.setLink(snap.child("link").getValue(String.class));
                            pending.setPushlink(pushKey);
                            pendingList.add(pending);
                        }
                    }
                    mGetCurrentUserCurrentPendingOtherTaskLiveData.setValue(pendingList);
                }
            }

            @Override
            public void onFetchMultipleNodesFailed(String message) {

            }
        });
    }
    //endregion

    //region Fetch Total Initial Earning
    public void FetchTotalInitialEarning() {
        mDatabase.GetInitialTotalEarning(new FetchSingleNodeCallback() {
            @Override
            public void onFetchSingleNodeSuccess(DataSnapshot data, String message) {
                if (data != null) {
                    Earning earning = new Earning();
                    // Reads only the initialEarning child; FetchTotalOtherEarning reads
                    // otherEarning the same way.
                    earning.setEarning(data.child("initialEarning").getValue(String.class));
                    mGetTotalInitialEarning.setValue(earning);
                }
            }

            @Override
            public void onFetchSingleNodeFailed(String message) {

            }
        });
    }
    //endregion

    //region Fetch Total Other Earning
    public void FetchTotalOtherEarning() {
        mDatabase.GetOtherTotalEarning(new FetchSingleNodeCallback() {
            @Override
            public void onFetchSingleNodeSuccess(DataSnapshot data, String message) {
                if (data != null) {
                    Earning earning = new Earning();
                    earning.setEarning(data.child("otherEarning").getValue(String.class));
                    mGetTotalOtherEarning.setValue(earning);
                }
            }

            @Override
            public void onFetchSingleNodeFailed(String message) {

            }
        });
    }
    //endregion

    //region Get Current User Other Completed Task
    public MutableLiveData<List<Completed>> getmGetCurrentUserOtherCompletedTaskLiveData(String taskName) {
        // As with the pending getter, taskName is ignored because the field already exists from
        // construction.
        if (mGetCurrentUserOtherCompletedTaskLiveData == null) {
            mGetCurrentUserOtherCompletedTaskLiveData = new MutableLiveData<>();
            FetchCurrentUserOtherCompletedTasks(taskName);
        }
        return mGetCurrentUserOtherCompletedTaskLiveData;
    }
    //endregion

    //region Get Current User Pending Other Tasks
    public void FetchCurrentUserPendingOtherTasks() {
        mDatabase.RemoveListener(mPendingOtherListener);
        mPendingOtherListener = mDatabase.FetchCurrentUserPendingOtherTasks(new FetchMultipleNodesCallback() {
            @Override
            public void onFetchMultipleNodesSuccess(DataSnapshot data, String message) {
                if (data != null) {
                    pendingList = new ArrayList<>();
                    pendingList.clear();
                    for (DataSnapshot snapshot : data.getChildren())
                    {
                        String pushKey = snapshot.getKey();
                        // This is the same key filter as in
                        // FetchCurrentUserCurrentPendingOtherTasks, but each kept child is mapped
                        // onto Pending in full.
                        if (pushKey == null || (!pushKey.equalsIgnoreCase("Pending") && !pushKey.equalsIgnoreCase("Completed")))
                        {
                            Pending pending = snapshot.getValue(Pending.class);
                            pendingList.add(pending);
                        }
                    }
                    mGetCurrentUserPendingOtherTaskLiveData.setValue(pendingList);
                }
            }

            @Override
            public void onFetchMultipleNodesFailed(String message) {

            }
        });
    }

    public MutableLiveData<Earning> getmEarningLiveData()
    {
        // FetchEarning's callback writes to this field, so this getter must run before
        // FetchEarning is called directly.
        if (mGetEarningLiveData == null)
        {
            mGetEarningLiveData = new MutableLiveData<>();
            FetchEarning();
        }
        return mGetEarningLiveData;
    }

    public void FetchEarning()
    {



        mDatabase.FetchEarning(new FetchSingleNodeCallback() {
            @Override
            public void onFetchSingleNodeSuccess(DataSnapshot data, String message) {
                if (data != null) {
                    // Maps the whole node onto Earning, while the total-earning fetches above
                    // build Earning from a single child.
                    Earning earning = data.getValue(Earning.class);
                    mGetEarningLiveData.setValue(earning);
                }
            }

            @Override
            public void onFetchSingleNodeFailed(String message) {

            }
        });
    }

    public MutableLiveData<List<Completed>> getmGetCurrentUserCompletedTaskLiveData() {
        if (mGetCurrentUserCompletedTaskLiveData == null) {
            mGetCurrentUserCompletedTaskLiveData = new MutableLiveData<>();
            FetchCurrentUserCompletedTasks();
        }
        return mGetCurrentUserCompletedTaskLiveData;
    }

    public MutableLiveData<List<Pending>>  getmGetCurrentUserPendingTaskLiveData() {
        if (mGetCurrentUserPendingTaskLiveData == null) {
            mGetCurrentUserPendingTaskLiveData = new MutableLiveData<>();
            FetchCurrentUserPendingTasks();
        }
        return mGetCurrentUserPendingTaskLiveData;
    }

    public void FetchCurrentUserPendingTasks() {

        mDatabase.RemoveListener(mPendingListener);
        mPendingListener = mDatabase.FetchCurrentUserPendingTasks(new FetchMultipleNodesCallback() {
            @Override
            public void onFetchMultipleNodesSuccess(DataSnapshot data, String message) {

                if (data != null) {
                    pendingList = new ArrayList<>();
                    pendingList.clear();
                    // Maps every child with no key filter, unlike the two other-pending fetches.
                    for (DataSnapshot snapshot : data.getChildren()) {
                        Pending pending = snapshot.getValue(Pending.class);
                        pendingList.add(pending);
                    }
                    mGetCurrentUserPendingTaskLiveData.setValue(pendingList);
                }
            }

            @Override
            public void onFetchMultipleNodesFailed(String message) {

            }
        });
    }

    public void FetchCurrentUserCompletedTasks() {

        mDatabase.RemoveListener(mCompletedListener);
        mCompletedListener = mDatabase.FetchCurrentUserCompletedTasks(new FetchMultipleNodesCallback() {
            @Override
            public void onFetchMultipleNodesSuccess(DataSnapshot data, String message) {

                if (data != null) {
                    completedList = new ArrayList<>();
                    completedList.clear();
                    for (DataSnapshot snapshot : data.getChildren()) {
                        Completed completed = snapshot.getValue(Completed.class);
                        completedList.add(completed);
                    }
                    mGetCurrentUserCompletedTaskLiveData.setValue(completedList);
                }
            }

            @Override
            public void onFetchMultipleNodesFailed(String message) {

            }
        });
    }

    public void FetchCurrentUserOtherCompletedTasks(String taskName) {

        mDatabase.RemoveListener(mOtherCompletedListener);
        // The query is keyed by taskName. completedList is shared with
        // FetchCurrentUserCompletedTasks, but each callback posts its own new list to its own
        // LiveData.
        mOtherCompletedListener = mDatabase.FetchCurrentUserOtherCompletedTasks(taskName, new FetchMultipleNodesCallback() {
            @Override
            public void onFetchMultipleNodesSuccess(DataSnapshot data, String message) {

                if (data != null) {
                    completedList = new ArrayList<>();
                    completedList.clear();
                    for (DataSnapshot snapshot : data.getChildren()) {
                        Completed completed = snapshot.getValue(Completed.class);
                        completedList.add(completed);
                    }
                    mGetCurrentUserOtherCompletedTaskLiveData.setValue(completedList);
                }
            }

            @Override
            public void onFetchMultipleNodesFailed(String message) {

            }
        });
    }

    public void FetchAllTasks() {

        mDatabase.RemoveListener(mAllTasksListener);
        mAllTasksListener = mDatabase.FetchAllTasks(new FetchMultipleNodesCallback() {
            @Override
            public void onFetchMultipleNodesSuccess(DataSnapshot data, String message) {

                if (data != null) {
                    taskList = new ArrayList<>();
                    taskList.clear();
                    for (DataSnapshot snapshot : data.getChildren()) {
                        Task task = snapshot.getValue(Task.class);
                        taskList.add(task);
                    }
                    // setValue must run on the main thread, as must every setValue in this class,
                    // so the Database callbacks have to arrive there.
                    mGetAllTaskLiveData.setValue(taskList);
                }
            }

            @Override
            public void onFetchMultipleNodesFailed(String message) {

            }
        });
    }
    @Override
    protected void onCleared() {
        // Hands each stored list listener to RemoveListener when the view model is destroyed. The
        // single-node earning fetches keep no listener, so nothing is removed for them.
        mDatabase.RemoveListener(mAllTasksListener);
        mDatabase.RemoveListener(mCompletedListener);
        mDatabase.RemoveListener(mPendingListener);
        mDatabase.RemoveListener(mOtherCompletedListener);
        mDatabase.RemoveListener(mPendingOtherListener);
        mDatabase.RemoveListener(mCurrentPendingOtherListener);
    }

//region Add Task Results
    public void AddTaskResult(String earning, String totalEarning, String taskName, String link) {
        // Passes both earning strings, the task name and the link through unchanged; nothing is
        // reported back to the caller.
        mDatabase.AddTaskResult(earning, totalEarning, taskName, link);
    }

    public void UpdatePendingTasks(List<Pending> pending, List<Task> taskList) {
        // The caller supplies both the pending entries and the task list; this method keeps
        // neither.
        mDatabase.UpdatePendingTasks(pending, taskList);
    }
    public void AddTaskResultOther(String earning, String totalEarning, String taskName, String link, String pushlink) {
        // Works like AddTaskResult plus pushlink, the value
        // FetchCurrentUserCurrentPendingOtherTasks takes from each child's key.
        mDatabase.AddTaskResultOther(earning, totalEarning, taskName, link, pushlink);
    }
    //endregion
}
