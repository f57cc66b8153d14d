/*
 * Turns sizes, margins and padding drawn for a 1080x1920 reference into pixels for the current
 * screen, reading the display metrics again on each call, and sets them on the view as
 * RelativeLayout.LayoutParams. The overloads build on each other, so the params returned are
 * always the ones already set on the view.
 */
package com.lorranor.rajasthanivideostatus.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Gives a view RelativeLayout.LayoutParams sized from a 1080x1920 reference layout: on a 720x1280
 * screen, 204 x 204 becomes 204*720/1080 = 136 px wide and 204*1280/1920 = 136 px high.
 */
public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_DesignHelper {

    Context mContext;

    public COM_LORRANOR_RAJASTHANIVIDEOSTATUS_DesignHelper(Context mContext) {
        this.mContext = mContext;
    }

    private int w(int w) {
        // Multiplies before dividing, and integer division rounds down: 100 on a 720 px screen
        // gives 72000 / 1080 = 66.
        return mContext.getResources().getDisplayMetrics().widthPixels * w / 1080;
    }

    private int h(int h) {
        // Heights and the top and bottom margins scale by screen height; widths and the left and
        // right margins scale by width.
        return mContext.getResources().getDisplayMetrics().heightPixels * h / 1920;
    }

    public RelativeLayout.LayoutParams _ViewParamsRelativeLayout(View view, int w, int h) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w(w), h(h));
        view.setLayoutParams(params);
        return params;
    }

    public RelativeLayout.LayoutParams _ViewParamsRelativeLayout(View view, int w, int h, int rule) {
        RelativeLayout.LayoutParams params = _ViewParamsRelativeLayout(view, w, h);
        params.addRule(rule);
        return params;
    }

    /**
     * As above, with the margins (left, top, right, bottom) and the view's padding on every side,
     * all scaled from the reference like the sizes.
     */
    public RelativeLayout.LayoutParams _ViewParamsRelativeLayout(View view, int w, int h, int rule, int left, int top, int right, int bottom, int padding) {
        RelativeLayout.LayoutParams params = _ViewParamsRelativeLayout(view, w, h, rule);
        params.setMargins(w(left), h(top), w(right), h(bottom));
        // Padding scales by width on the sides and by height on top and bottom, so the two differ
        // on other ratios: 30 on 720x1440 gives 20 px at the sides and 22 px at top and bottom.
        view.setPadding(w(padding), h(padding), w(padding), h(padding));
        return params;
    }
}
