/*
 * Shows the current user's completed tasks for one task name, together with their earnings total.
 * The name comes from a Pending passed as a serializable argument under the "pending" key.
 * onViewCreated reads that argument and, only when both the bundle and the Pending exist, binds
 * the views, creates a fragment-scoped UserTaskViewModel, installs swipe-to-refresh, fetches by
 * task name and observes the LiveData returned for that name. The observer fills the total and the
 * list when the result is non-empty and shows the empty layout when it is empty. onStart fetches
 * again whenever the view model exists, so coming back to the fragment reloads its data.
 */
package com.brametor.fastearn.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brametor.fastearn.Adapters.CompletedAdapter;
import com.brametor.fastearn.Models.Completed;
import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.Models.Task;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.brametor.fastearn.Widgets.BucketRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CompletedOtherFragment extends Fragment {
    private UserTaskViewModel userTaskViewModel;
    private ProgressDialog progressDialog;
    private BucketRecyclerView recyclerView;
    private LinearLayout mEmptyLayout;
    private CompletedAdapter completedAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from the Pending argument in onViewCreated, then used by every fetch and by the LiveData
     * lookup; it is never set when the argument is missing.
     */
    private String taskname;
    private TextView TotalEarning;
    private Pending pending;
    private List<Task> taskList = new ArrayList<>();
    private Completed completed;
    private List<Completed> completedList = new ArrayList<>();
    // Get the Completed Data Livedata Object
    private final Observer<List<Completed>> mCurrentUserCompletedTask = completedList -> {
        // A null list is ignored, leaving the last total and list in place.
        if (completedList != null) {
            if (completedList.size() > 0) {
                this.completedList = completedList;
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                PopulateEarning(completedList);
                PopulateRecyclerView(completedList);
            } else {
                // An empty result leaves the earnings label with the text from the last non-empty
                // list.
                swipeRefreshLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // onStart follows onViewCreated, so on first display this fetch runs right after the one
        // made there; the null check skips it when a missing argument left the view model unset.
        if (userTaskViewModel != null) {
            userTaskViewModel.FetchCurrentUserOtherCompletedTasks(taskname);
        }
    }

    // For Refreshing the Layout
    private void refresh() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is cleared at once rather than when the new data arrives.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            fetchData();

            if (completedAdapter != null) {
                completedAdapter.notifyDataSetChanged();
            }
        });
    }

    public CompletedOtherFragment() {
        //Empty Constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_completed_other, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a bundle this returns before any view is bound or any fetch is made, so the
        // layout stays as inflated.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        } else {
            // getSerializable returns null when nothing is stored under the key, and the cast
            // throws ClassCastException when another type is stored there.
            pending = (Pending) bundle.getSerializable("pending");
        }

        // A missing Pending stops setup here too, which also leaves userTaskViewModel null for
        // onStart.
        if (pending == null) {
            return;
        } else {
            taskname = pending.getTaskname();
        }

        // init must come before refresh and the observer, which use the bound views, and initRef
        // before fetchData and Observe, which call the view model.
        init(view);
        initRef();
        refresh();
        fetchData();
        Observe();
    }

    /**
     * Each earning is parsed as a double, so a non-numeric value throws NumberFormatException. The
     * sum is rounded to cents: for example, "0.5" and "3" show as "$3.5".
     */
    private void PopulateEarning(List<Completed> completedList) {
        double total = 0.0;
        for (int i = 0; i < completedList.size(); i++) {
            total += Double.parseDouble(completedList.get(i).getEarning());
        }
        TotalEarning.setText("$" + Math.round(total * 100d) / 100d);
    }

    private void PopulateRecyclerView(List<Completed> completedList) {
        // A fresh adapter is made for every delivered list instead of the current one being
        // updated.
        completedAdapter = new CompletedAdapter(getContext(), completedList);

        completedAdapter.notifyDataSetChanged();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.showIfEmpty(mEmptyLayout);

        recyclerView.setAdapter(completedAdapter);
    }


    // Monitor the livedata Object for changes
    private void Observe() {
        // The LiveData is looked up by the same task name the fetches use, so results for that
        // name reach mCurrentUserCompletedTask while the fragment is started.
        userTaskViewModel.getmGetCurrentUserOtherCompletedTaskLiveData(taskname).observe(this, mCurrentUserCompletedTask);
    }

    private void initRef() {
        // Fragment-scoped, so it survives configuration changes of this fragment.
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }

    private void init(@NonNull View view) {
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        progressDialog = new ProgressDialog(getContext());
        recyclerView = view.findViewById(R.id.CompletedDetailRecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        TotalEarning = view.findViewById(R.id.TotalEarning);
    }

    private void fetchData() {
        // Reached only after onViewCreated has read taskname from the argument.
        userTaskViewModel.FetchCurrentUserOtherCompletedTasks(taskname);
    }
}
