// Stand-in for the StartApp (Start.io) SDK: no ad is ever shown and there is no network.
// Each method only logs its name (tag "StartAppAd") so a test can see, e.g., that showAd
// was called.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private static final String TAG = "StartAppAd";

    private StartAppAd() {
    }

    public static void disableSplash() {
        Log.i(TAG, "disableSplash");
    }

    public static void disableAutoInterstitial() {
        Log.i(TAG, "disableAutoInterstitial");
    }

    public static void showAd(Context context) {
        Log.i(TAG, "showAd");
    }
}
