// Stand-in for ConsentSDK, the ad-consent library (not served by a registry): it makes the ad
// request that the stand-in ads take.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
