// Stand-in for the Google Mobile Ads SDK (AdMob): callbacks for a full-screen ad. The
// stand-in never shows an ad, so these are never called by it; the methods are empty.
package com.google.android.gms.ads;

public class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
