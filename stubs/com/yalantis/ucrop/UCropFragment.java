// Stand-in for the uCrop library (com.yalantis:ucrop): the crop fragment itself is not
// provided (it is an empty class); only its UCropResult holder, which the callers use in
// UCropFragmentCallback.onCropFinish, is.
package com.yalantis.ucrop;

import android.content.Intent;

public class UCropFragment {

    public static class UCropResult {

        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
