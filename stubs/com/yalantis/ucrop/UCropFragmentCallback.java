// Stand-in for the uCrop library (com.yalantis:ucrop): the callback a host of the crop
// fragment implements. Nothing in the stand-in calls it; it only lets the callers compile.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
