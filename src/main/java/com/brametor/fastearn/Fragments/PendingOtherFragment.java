/*
 * Lists the pending items for one task, taken from a "pending" Pending argument. If the arguments
 * or the Pending are missing, onViewCreated returns early and leaves every view and the view model
 * unset. Otherwise taskname keys both the fetch and the observed LiveData. The pending observer
 * fills the list or shows the empty layout. A selected row opens the other-instruction screen with
 * the task name and the row's link and push link.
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

import com.brametor.fastearn.Activities.SingleInstructionOtherActivity;
import com.brametor.fastearn.Adapters.PendingOtherAdapter;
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

@SuppressWarnings("all")
public class PendingOtherFragment extends Fragment {
    private ProgressDialog progressDialog;
    private BucketRecyclerView recyclerView;
    private PendingOtherAdapter pendingOtherAdapter;
    private UserTaskViewModel userTaskViewModel;
    private LinearLayout mEmptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Completed> completedList = new ArrayList<>();
    private List<Pending> pendingList = new ArrayList<>();
    /**
     * Taken from the argument once. It keys both the fetch and the observed LiveData, so both
     * refer to the same task.
     */
    private String taskname;
    /**
     * Holds the argument first and is then overwritten by each reported row; the intent reads its
     * links at click time.
     */
    private Pending pending;
    private String tasklink;

    private final Observer<List<Pending>> mCurrentUserPendingTask = new Observer<List<Pending>>() {
        @Override
        public void onChanged(@Nullable final List<Pending> result) {
            if (result != null) {
                if (result.size() > 0) {
                    // Row positions index into pendingList, and an empty update leaves the last
                    // non-empty list in place.
                    pendingList = result;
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
        // The null check covers the early-return case, where initRef never ran. This fetch also
        // requests all tasks and completed tasks, which this fragment does not observe.
        if (userTaskViewModel != null) {
            userTaskViewModel.FetchAllTasks();
            userTaskViewModel.FetchCurrentUserCompletedTasks();
            userTaskViewModel.FetchCurrentUserPendingTasks();
        }
    }


    private void refresh() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Stops the spinner before any data returns; new rows come from the observer.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            fetchData();
            if (pendingOtherAdapter != null) {
                pendingOtherAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_pending_other, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here skips init and initRef, so no listener, fetch or observer is set up and
        // the view stays as inflated.
        if (getArguments() == null) {
            return;
        }
        pending = (Pending) getArguments().getSerializable("pending");
        if (pending == null) {
            return;
        }
        taskname = pending.getTaskname();
        init(view);
        initRef();
        refresh();
        fetchData();
        Observe();
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, (row, position) -> {
            // requireNonNull throws if that row's view holder is not laid out. The image gets its
            // click listener only after its row is reported.
            CircleImageView imageButton = Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.PendingDetailTask);
            pending = pendingList.get(position);
            imageButton.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), SingleInstructionOtherActivity.class);
                // taskname comes from the argument, while the two links come from the reported
                // row.
                intent.putExtra("taskname", taskname);
                intent.putExtra("tasklink",pending.getLink());
                intent.putExtra("pushlink",pending.getPushlink());
                startActivity(intent);
            });
        }));


    }

    private void PopulateRecyclerView(List<Pending> pendingList) {
        // Builds a new adapter on every update, so refresh notifies whichever adapter was created
        // last.
        pendingOtherAdapter = new PendingOtherAdapter(getContext(), pendingList);
        pendingOtherAdapter.notifyDataSetChanged();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.showIfEmpty(mEmptyLayout);
        recyclerView.setAdapter(pendingOtherAdapter);
    }


    private void Observe() {
        // Observed with the fragment's lifecycle, so the observer stays attached across view
        // recreation.
        userTaskViewModel.getmGetCurrentUserCurrentPendingOtherLiveData(taskname).observe(this, mCurrentUserPendingTask);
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
        // Only the task-specific pending list is fetched again here.
        userTaskViewModel.FetchCurrentUserCurrentPendingOtherTasks(taskname);

    }
}
