/*
 * Lists the current user's pending other tasks and opens a task screen from a row's action image.
 * onViewCreated binds views, gets a fragment-scoped UserTaskViewModel, installs swipe-to-refresh,
 * fetches, observes the pending LiveData and adds a row touch listener. Each non-empty list
 * replaces the stored pendingList that row touches index into and gets a fresh adapter; an empty
 * list shows the empty layout instead. Touching a row selects the Pending at that position and
 * attaches a click listener to that row's action image. That listener starts
 * OtherTaskTimerActivity when the status is "disabled" in any letter case and OtherTaskActivity
 * otherwise, passing the Pending as the "pending" extra.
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

import com.brametor.fastearn.Activities.OtherTaskActivity;
import com.brametor.fastearn.Activities.OtherTaskTimerActivity;
import com.brametor.fastearn.Adapters.PendingAdapter;
import com.brametor.fastearn.Listeners.RecyclerTouchListener;
import com.brametor.fastearn.Models.Completed;
import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.brametor.fastearn.Widgets.BucketRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OtherTaskMainFragment extends Fragment {

    private UserTaskViewModel userTaskViewModel;
    private ProgressDialog progressDialog;
    private BucketRecyclerView recyclerView;
    private LinearLayout mEmptyLayout;
    private PendingAdapter pendingAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The action-image click reads this field when the click happens, so it holds the task of the
     * most recently touched row.
     */
    private Pending pending;
    /**
     * Indexed by adapter position in the touch handler, so it must be the list the adapter was
     * built from; the observer assigns both from the same delivery.
     */
    private List<Pending> pendingList = new ArrayList<>();
    private List<Completed> completedList = new ArrayList<>();

    // Get the Pending Data Livedata Object
    private final Observer<List<Pending>> mCurrentUserPendingTask = pendingList -> {
        // A null list is ignored, leaving the current rows and pendingList unchanged.
        if (pendingList != null) {
            if (pendingList.size() > 0) {
                this.pendingList = pendingList;
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                PopulateRecyclerView(pendingList);

            } else {
                // pendingList keeps its previous contents here, though the list it backs is
                // hidden.
                swipeRefreshLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including on return from the task screens, and refetches the
        // observed other tasks as fetchData does.
        if (userTaskViewModel != null) {
            userTaskViewModel.FetchCurrentUserPendingOtherTasks();
        }
    }

    // For Refreshing the Layout
    private void refresh() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is stopped right away, before the fetch has produced anything.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            fetchData();

            // Notifies the adapter from the previous delivery; new data arrives through the
            // observer, which builds its own adapter.
            if (pendingAdapter != null) {
                pendingAdapter.notifyDataSetChanged();
            }

        });
    }

    public OtherTaskMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_other_task_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init binds the views used by refresh, the observer and the touch listener, and initRef
        // creates the view model before fetchData and Observe use it.
        init(view);
        initRef();
        refresh();
        fetchData();
        Observe();
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, (row, position) -> {
            // requireNonNull throws NullPointerException if no view holder is bound at the touched
            // position.
            CircleImageView actionImage = Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.PendingDetailTask);
            pending = pendingList.get(position);

            // setOnClickListener replaces any listener an earlier touch set on the same image
            // view, so each image holds at most one.
            actionImage.setOnClickListener(v -> {

                // A status that matches "disabled" in any letter case sends the user to the timer
                // screen; a null status would throw NullPointerException here.
                if (pending.getStatus().equalsIgnoreCase("disabled")) {
                    Intent intent = new Intent(getActivity(),OtherTaskTimerActivity.class);
                    intent.putExtra("pending",pending);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),OtherTaskActivity.class);
                    intent.putExtra("pending",pending);
                    startActivity(intent);
                }
            });

        }));

    }

    private void PopulateRecyclerView(List<Pending> pendingList) {
        // A new adapter is created for each delivered list rather than the existing one being
        // updated.
        pendingAdapter = new PendingAdapter(getContext(), pendingList);

        pendingAdapter.notifyDataSetChanged();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.showIfEmpty(mEmptyLayout);

        recyclerView.setAdapter(pendingAdapter);
    }


    // Monitor the livedata Object for changes
    private void Observe() {
        // Observed with the fragment as owner, so deliveries happen only while it is at least
        // started.
        userTaskViewModel.getmGetCurrentUserPendingOtherLiveData().observe(this, mCurrentUserPendingTask);
    }

    private void initRef() {
        // Scoped to this fragment, so onStart and the refresh listener reuse this same instance.
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }

    private void init(@NonNull View view) {
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        progressDialog = new ProgressDialog(getContext());
        recyclerView = view.findViewById(R.id.PendingDetailRecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    }

    private void fetchData() {
        // The same call onStart makes; its results come back only through the observer registered
        // in Observe.
        userTaskViewModel.FetchCurrentUserPendingOtherTasks();
    }

}
