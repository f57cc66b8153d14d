/*
 * Wraps a context to give the screen width in pixels, read again on each call, and to write
 * debug-level log lines.
 */
package com.lorranor.rajasthanivideostatus.utils;

import android.content.Context;
import android.util.Log;

public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_UtilMini {

    Context mContext;

    public COM_LORRANOR_RAJASTHANIVIDEOSTATUS_UtilMini(Context mContext) {
        this.mContext = mContext;
    }

    public int getDisplayWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public void LOG1(String tag, String message) {
        Log.d(tag, message);
    }
}
