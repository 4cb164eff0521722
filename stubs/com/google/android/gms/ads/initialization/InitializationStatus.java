// Stand-in for the Google Mobile Ads SDK (AdMob): the status handed to
// OnInitializationCompleteListener. It carries nothing; no adapters exist here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
