/*
 * Lists the tasks the current user has not completed. Three LiveData streams from the view model
 * feed it. BindData combines the all-tasks and completed-tasks streams into a pending list and
 * sends it back to the view model. The pending stream is what drives the list and the empty
 * layout. Fetches run on view creation, on every start and on swipe-to-refresh, and a selected row
 * opens the instruction screen with its Pending item.
 */
package com.brametor.fastearn.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brametor.fastearn.Activities.SingleInstructionActivity;
import com.brametor.fastearn.Adapters.PendingAdapter;
import com.brametor.fastearn.Listeners.RecyclerTouchListener;
import com.brametor.fastearn.Models.Completed;
import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.Models.Task;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.brametor.fastearn.Widgets.BucketRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("all")
public class PendingInitialFragment extends Fragment {

    private ProgressDialog progressDialog;
    private BucketRecyclerView recyclerView;
    private PendingAdapter pendingAdapter;
    private UserTaskViewModel userTaskViewModel;
    private LinearLayout mEmptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced only by a non-empty tasks update. Until then BindData runs over an empty list and
     * produces no pending tasks.
     */
    private List<Task> taskList = new ArrayList<>();
    private List<Completed> completedList = new ArrayList<>();
    /**
     * Row positions in the touch callback index into this list. It is replaced only by a non-empty
     * pending update, so after an empty update it still holds the last non-empty list.
     */
    private List<Pending> pendingList = new ArrayList<>();
    private HashSet<String> completedTaskNames = new HashSet<>();
    /**
     * Set when a row is reported and read later when its image is clicked, so the intent carries
     * the most recently reported row.
     */
    private Pending pending;


    private final Observer<List<Task>> mCurrentAllTask = new Observer<List<Task>>() {
        @Override
        public void onChanged(@Nullable final List<Task> result) {
            // Stores the list, and binds again once completed tasks have arrived, so pending tasks
            // follow the tasks whichever list comes first.
            if (result != null && result.size() > 0) {
                taskList = result;
                // Reads the completed LiveData's current value directly. A null value means no
                // completed update has arrived yet, so binding waits for the completed observer.
                List<Completed> completed = userTaskViewModel.getmGetCurrentUserCompletedTaskLiveData().getValue();
                if (completed != null) {
                    completedList = completed;
                    BindData(taskList, completedList);
                }
            }
        }
    };

    private final Observer<List<Completed>> mCurrentUserCompletedTask = new Observer<List<Completed>>() {
        @Override
        public void onChanged(@Nullable final List<Completed> result) {
            // An empty completed list also binds, so a user with no completed tasks gets every
            // task as pending.
            if (result != null) {
                completedList = result;
                BindData(taskList, completedList);
            }
        }
    };

    private final Observer<List<Pending>> mCurrentUserPendingTask = new Observer<List<Pending>>() {
        @Override
        public void onChanged(@Nullable final List<Pending> result) {
            // A null result changes nothing, and an empty one swaps the list for the empty layout.
            if (result != null) {
                if (result.size() > 0) {
                    pendingList= result;
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    PopulateRecyclerView(result);
                } else {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    public void onStart() {

        super.onStart();
        // onStart also runs after the first onViewCreated, so on the first start each fetch is
        // issued twice. The null check skips fetching if the view model has not been obtained.
        if (userTaskViewModel != null) {
            userTaskViewModel.FetchAllTasks();
            userTaskViewModel.FetchCurrentUserCompletedTasks();
            userTaskViewModel.FetchCurrentUserPendingTasks();
        }
    }

    /**
     * Pending means tasks whose name is absent from the completed names. For example, tasks A, B
     * and C with B completed give A and C. Matching is by name only. completedTaskNames is a field
     * that is never cleared, so names from earlier calls still exclude tasks.
     */
    private void BindData(List<Task> taskList, List<Completed> completedList) {
        if (taskList != null && completedList != null) {
            List<Pending> pendingList = new ArrayList<>();
            for (int j = 0; j < completedList.size(); j++) {
                completedTaskNames.add(completedList.get(j).getTaskname());
            }
            for (int i = 0; i < taskList.size(); i++) {
                if (!completedTaskNames.contains(taskList.get(i).getTaskname())) {
                    pendingList.add(new Pending(taskList.get(i).getLink(),taskList.get(i).getTaskname()));
                }
            }
            // The result goes to the view model, not to the adapter; the screen changes only when
            // the pending observer receives an update.
            userTaskViewModel.UpdatePendingTasks(pendingList, taskList);
        }

    }

    private void refresh() {
        // The spinner is stopped at once, before the fetches return. notifyDataSetChanged redraws
        // the current adapter with its old list, and new rows arrive through the observers.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            fetchData();
            if (pendingAdapter != null) {
                pendingAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_pending_initial, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        initRef();
        refresh();
        fetchData();
        Observe();
        // Binds the current pendingList, which is empty on a fresh instance, so the view has an
        // adapter before any update arrives.
        PopulateRecyclerView(pendingList);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, (row, position) -> {
            // requireNonNull throws if the view holder at that position is not laid out. The image
            // gets its click listener only after its row is reported, and the new listener
            // replaces any earlier one.
            CircleImageView imageButton = Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.PendingDetailTask);
            pending = pendingList.get(position);
            imageButton.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), SingleInstructionActivity.class);
                intent.putExtra("pending", pending);
                startActivity(intent);
            });
        }));
    }


    private void PopulateRecyclerView(List<Pending> pendingList) {
        // A new adapter and layout manager are built on every call, so refresh's
        // notifyDataSetChanged reaches whichever adapter was created last.
        pendingAdapter = new PendingAdapter(getContext(), pendingList);
        pendingAdapter.notifyDataSetChanged();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.showIfEmpty(mEmptyLayout);
        recyclerView.setAdapter(pendingAdapter);
    }


    private void Observe() {
        // These observers use the fragment's lifecycle, not the view's, so they stay attached
        // across view recreation for as long as the fragment lives.
        userTaskViewModel.getmGetAllTaskLiveData().observe(this, mCurrentAllTask);
        userTaskViewModel.getmGetCurrentUserCompletedTaskLiveData().observe(this, mCurrentUserCompletedTask);
        userTaskViewModel.getmGetCurrentUserPendingTaskLiveData().observe(this, mCurrentUserPendingTask);
    }

    private void initRef() {
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }

    private void init(View view) {
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        progressDialog = new ProgressDialog(getContext());
        recyclerView = view.findViewById(R.id.PendingDetailRecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    }

    private void fetchData() {
        userTaskViewModel.FetchAllTasks();
        userTaskViewModel.FetchCurrentUserCompletedTasks();
        userTaskViewModel.FetchCurrentUserPendingTasks();
    }
}
