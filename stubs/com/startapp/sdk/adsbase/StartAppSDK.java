// Stand-in for the StartApp (Start.io) SDK: init() does no setup and no network; it only
// logs the call (tag "StartAppSDK", message "init") so a test can see it.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    private static final String TAG = "StartAppSDK";

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        Log.i(TAG, "init");
    }
}
