// Stand-in for the Google Mobile Ads SDK (AdMob): an ad error. It carries nothing, since the
// callers only receive it.
package com.google.android.gms.ads;

public class AdError {
}
