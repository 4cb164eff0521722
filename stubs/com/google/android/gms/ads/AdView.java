// Stand-in for the Google Mobile Ads SDK (AdMob): a banner view. It loads nothing, makes
// no network calls and draws nothing; it only takes up the space of its AdSize, dp
// converted to px (the width fills the parent when the parent asks for that). loadAd()
// logs the call so a test can see it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "AdView";

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "loadAd: no ad (stand-in)");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            width = Math.round(adSize.getWidth() * density);
            height = Math.round(adSize.getHeight() * density);
        }
        // The width follows the parent (fills it when asked to); the height is always the
        // AdSize height.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }
}
