// Stand-in for Google Mobile Ads' full-screen ad (an ad service, not rebuilt here). loadAd loads
// nothing, so it answers not loaded unless a test calls setLoaded(true). show() then stands for
// the user closing the ad at once: it ends in the listener's onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    // For tests only.
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Calls onAdClosed even when not loaded; the library then shows nothing and calls no
        // listener.
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
