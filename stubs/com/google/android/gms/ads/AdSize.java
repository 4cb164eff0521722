// Stand-in for the Google Mobile Ads SDK (AdMob): a banner size in dp. The adaptive size
// is a simple local estimate (about 15% of the width, clamped to 50..90 dp in portrait and
// 32..50 dp in landscape); it does not match the real SDK's table of sizes.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        boolean landscape = context != null
                && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        int min = landscape ? 32 : 50;
        int max = landscape ? 50 : 90;
        int height = Math.round(width * 0.15f);
        if (height < min) {
            height = min;
        }
        if (height > max) {
            height = max;
        }
        return new AdSize(width, height);
    }
}
