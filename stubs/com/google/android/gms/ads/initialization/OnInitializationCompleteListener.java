// Stand-in for the Google Mobile Ads SDK (AdMob): the listener MobileAds.initialize calls
// when it is done. The stand-in calls it at once.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
