/*
 * Shows the current user's completed tasks together with a total of their earnings. onViewCreated
 * binds the views, gets a UserTaskViewModel scoped to this fragment, installs a swipe-to-refresh
 * listener, asks the view model to fetch, and observes its completed-task LiveData. Each non-empty
 * list the observer receives replaces the stored list, is summed into the total label and gets a
 * fresh adapter. An empty list hides the refresh container and shows the empty layout, and a null
 * list is ignored. Pulling to refresh triggers the same fetch, so new results also arrive only
 * through the observer.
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
import com.brametor.fastearn.R;
import com.brametor.fastearn.ViewModel.UserTaskViewModel;
import com.brametor.fastearn.Widgets.BucketRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CompletedInitialFragment extends Fragment {

    /**
     * Created in initRef, which must run before fetchData or Observe; onViewCreated keeps that
     * order.
     */
    private UserTaskViewModel userTaskViewModel;

    private BucketRecyclerView recyclerView;
    private TextView TotalEarning;
    private LinearLayout mEmptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    private CompletedAdapter completedAdapter;
    /**
     * Replaced only when a non-empty list arrives, so an empty or null result keeps the previous
     * contents.
     */
    private List<Completed> completedList = new ArrayList<>();

    // Get the Completed Data Livedata Object
    private final Observer<List<Completed>> mCurrentUserCompletedTask = completedList -> {
        // A null value changes nothing, so the views and the total from the last delivery stay on
        // screen.
        if (completedList != null) {
            if (completedList.size() > 0) {
                this.completedList = completedList;
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                PopulateEarning(completedList);
                PopulateRecyclerView(completedList);

            } else {
                // The total label is not updated here, so it keeps whatever text the last
                // non-empty list gave it.
                swipeRefreshLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public CompletedInitialFragment() {
    }

    /**
     * Every earning string is parsed as a double, so a single non-numeric earning throws
     * NumberFormatException. The sum is rounded to cents: for example, "1.5" and "2" show as "$3.5".
     */
    private void PopulateEarning(List<Completed> completedList) {
        double total = 0.0;
        for (int i = 0; i < completedList.size(); i++) {
            total += Double.parseDouble(completedList.get(i).getEarning());
        }
        TotalEarning.setText("$" + Math.round(total * 100d) / 100d);
    }

    // For Refreshing the Layout
    private void refresh() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is stopped at once, before the fetch below has returned anything.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            fetchData();

            // This adapter is the one built from the previous delivery; fresh data replaces it
            // through the observer rather than through this call.
            if (completedAdapter != null) {
                completedAdapter.notifyDataSetChanged();
            }

        });
    }


    private void PopulateRecyclerView(List<Completed> completedList) {
        // A new adapter is built for every delivered list and attached below, instead of the old
        // adapter's data being updated.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_completed_initial, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: init finds the views that refresh and the observer use, and initRef
        // creates the view model that fetchData and Observe call.
        init(view);
        initRef();
        refresh();
        fetchData();
        Observe();


    }

    // Monitor the livedata Object for changes
    private void Observe() {
        // With the fragment as owner, updates arrive only while it is at least started, and a
        // value the LiveData already holds is delivered when observing begins.
        userTaskViewModel.getmGetCurrentUserCompletedTaskLiveData().observe(this, mCurrentUserCompletedTask);
    }

    private void initRef() {
        // Scoped to this fragment, so the same instance survives configuration changes while the
        // fragment does.
        userTaskViewModel = new ViewModelProvider(this).get(UserTaskViewModel.class);
    }

    private void init(@NonNull View view) {
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        TotalEarning = view.findViewById(R.id.TotalEarning);
        progressDialog = new ProgressDialog(getContext());
        recyclerView = view.findViewById(R.id.CompletedDetailRecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    }

    private void fetchData() {
        // Results come back only through the observer registered in Observe, not as a return
        // value.
        userTaskViewModel.FetchCurrentUserCompletedTasks();
    }
}
