/*
 * Feeds every touch that reaches a RecyclerView to one GestureDetector. A tap is reported through
 * onClick from onInterceptTouchEvent, and a long press through onLongClick from the detector's own
 * callback. Both find the child under the finger and pass on its adapter position.
 */
package com.lorranor.rajasthanivideostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a cell into onClick and a long press into onLongClick, each with the cell and its
 * adapter position. It never takes the touch, so the list still scrolls.
 */
public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ClickListener clickListener;

    public COM_LORRANOR_RAJASTHANIVIDEOSTATUS_RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true when a tap is
                // lifted, the only moment onClick fires.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Coordinates are relative to the RecyclerView; a press over a gap finds no child
                // and is dropped.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // The position can be RecyclerView.NO_POSITION while the adapter has pending
                    // changes; it is passed on as is.
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false means onTouchEvent below is never called, and the RecyclerView goes on
        // scrolling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
