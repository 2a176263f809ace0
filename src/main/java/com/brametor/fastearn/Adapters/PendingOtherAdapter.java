package com.brametor.fastearn.Adapters;

import android.content.Context;

import com.brametor.fastearn.Models.Pending;

import java.util.List;

/**
 * Rows of one other task's pending entries, each with its link and the button that opens it.
 */
public class PendingOtherAdapter extends PendingAdapter {

    public PendingOtherAdapter(Context context, List<Pending> pendingList) {
        super(context, pendingList);
    }

    /**
     * Shows the entry's link in place of its task name. Layout and row count stay the parent's.
     */
    @Override
    String label(Pending pending) {
        return pending.getLink();
    }
}
