/*
 * RecyclerView that toggles between itself and a caller-supplied empty view. setAdapter moves a
 * data observer onto the new adapter, and full changes, inserts and removals rerun
 * updateEmptyView. showIfEmpty and setAdapter both recompute visibility at once, so either may be
 * called first.
 */
package com.brametor.fastearn.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that swaps itself for an empty view while its adapter has no items.
 */
public class BucketRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only full changes, inserts and removals are overridden; item-changed and moved callbacks
     * leave visibility as it is.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public BucketRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showIfEmpty(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unhooks the observer from the outgoing adapter so its later changes no longer toggle
        // this view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // With no empty view set, the list's own visibility is never touched.
        if (emptyView != null) {
            // A null adapter counts as empty; e.g. 0 items shows the empty view and hides the
            // list, 3 items does the reverse.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
