/*
 * Binds a list of Completed tasks to rows inflated from item_completed. Each row shows the task
 * name and the earning with a dollar sign in front.
 */
package com.brametor.fastearn.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brametor.fastearn.Models.Completed;
import com.brametor.fastearn.R;

import java.util.List;

/**
 * Rows of completed tasks, each with its name and earning.
 */
public class CompletedAdapter extends RecyclerView.Adapter<CompletedAdapter.ViewHolder> {
    /**
     * The context is used only to get a LayoutInflater for new rows.
     */
    private final Context context;
    /**
     * The list is used as given, with no copy, so later changes to it show only after the adapter
     * is notified.
     */
    private final List<Completed> completedList;

    public CompletedAdapter(Context context, List<Completed> completedList) {
        this.context = context;
        this.completedList = completedList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_completed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Completed completed = completedList.get(position);
        holder.CompletedTaskName.setText(completed.getTaskname());
        // A dollar sign is put in front of the stored text, so an earning of "5" shows as "$5".
        holder.CompletedTaskEarning.setText("$" + completed.getEarning());
    }

    @Override
    public int getItemCount() {
        return completedList.size();
    }

    /**
     * The holder looks up both text views once per row view, so binding does not call findViewById
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView CompletedTaskName, CompletedTaskEarning;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            CompletedTaskName = itemView.findViewById(R.id.CompletedTaskName);
            CompletedTaskEarning = itemView.findViewById(R.id.CompletedTaskEarning);
        }
    }
}
