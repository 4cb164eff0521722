// Stand-in for the Google Mobile Ads SDK (AdMob): the error given when an ad fails to
// load. In the stand-in every load fails with one of these.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
