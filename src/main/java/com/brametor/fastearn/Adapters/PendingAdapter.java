/*
 * Binds a list of Pending tasks to rows inflated from item_pending, each row showing the text that
 * label returns. label is package-private, so PendingOtherAdapter in the same package overrides it
 * to show the link instead of the task name.
 */
package com.brametor.fastearn.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brametor.fastearn.Models.Pending;
import com.brametor.fastearn.R;

import java.util.List;

/**
 * Rows of pending tasks, each with its name and the button that opens it.
 */
public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is kept without a copy; changes to it show only after the adapter is notified.
     */
    private final List<Pending> pendingList;

    public PendingAdapter(Context context, List<Pending> pendingList) {
        this.context = context;
        this.pendingList = pendingList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pending, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The text comes through label rather than directly, so a subclass can change what a row
        // shows without rewriting binding.
        holder.PendingTaskName.setText(label(pendingList.get(position)));
    }

    /**
     * The default label is the task name.
     */
    String label(Pending pending) {
        return pending.getTaskname();
    }

    @Override
    public int getItemCount() {
        return pendingList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView PendingTaskName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            PendingTaskName = itemView.findViewById(R.id.PendingTaskName);
        }
    }
}
