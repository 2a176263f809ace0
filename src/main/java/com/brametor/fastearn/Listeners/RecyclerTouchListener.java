/*
 * Turns single taps on a RecyclerView into calls to onClick, with the row view and its adapter
 * position. It looks at touches before the list handles them but never consumes them, so scrolling
 * and the rows' own clicks still work.
 */
package com.brametor.fastearn.Listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells the listener which row of the list was tapped.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Callback that receives the tapped row view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);
    }

    private final RecyclerView recyclerView;
    private final ClickListener clickListener;
    private final GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
        // The detector reports true only when a single tap ends. Other touch events, such as
        // scrolls or a finger going down, yield false and trigger no click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // The row is found from the touch point, so a tap on the space between or below the rows
        // finds no child and is ignored.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row whose
            // position is not known, for example during a layout change, so the listener may get
            // -1.
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false keeps the gesture with the RecyclerView, so scrolling and child click
        // handlers still run.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
