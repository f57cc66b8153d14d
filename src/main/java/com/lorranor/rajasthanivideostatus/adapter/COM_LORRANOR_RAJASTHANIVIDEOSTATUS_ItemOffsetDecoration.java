/*
 * Pads each RecyclerView item equally on all four sides, with one pixel offset read once, at
 * construction, from a dimension resource.
 */
package com.lorranor.rajasthanivideostatus.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same offset, read from a dimen resource, on each of its four sides.
 */
public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public COM_LORRANOR_RAJASTHANIVIDEOSTATUS_ItemOffsetDecoration(Context context, int itemOffsetId) {
        // Converts to whole pixels for the current density: an 8dp offset at density 2 gives 16
        // px.
        mItemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever the base class put in outRect, so neighbouring items end up two
        // offsets apart, e.g. 32 px for 16.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
