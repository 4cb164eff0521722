// Stand-in for the uCrop library (com.yalantis:ucrop): builds the Intent that starts
// UCropActivity for a source and destination Uri, and reads the output Uri back from the
// result. There is no crop UI; UCropActivity crops a centred rectangle with the requested
// aspect ratio at once. Toolbar/status bar/widget colours are stored but not used.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    public static final int REQUEST_CROP = 69;

    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_TOOLBAR_TITLE = "com.yalantis.ucrop.ToolbarTitle";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * A null argument gives default options here, where uCrop would throw on null. Each call also
     * replaces the earlier options outright, instead of merging their bundle into the existing
     * ones as uCrop does.
     */
    public UCrop withOptions(Options options) {
        this.options = options != null ? options : new Options();
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        intent.putExtra(EXTRA_ASPECT_RATIO_X, options.aspectRatioX);
        intent.putExtra(EXTRA_ASPECT_RATIO_Y, options.aspectRatioY);
        if (options.toolbarTitle != null) {
            intent.putExtra(EXTRA_TOOLBAR_TITLE, options.toolbarTitle);
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @SuppressWarnings("deprecation")
    public static Uri getOutput(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {

        float aspectRatioX;
        float aspectRatioY;
        String toolbarTitle;
        private int toolbarColor;
        private int statusBarColor;
        private int activeWidgetColor;

        public void withAspectRatio(float x, float y) {
            aspectRatioX = x;
            aspectRatioY = y;
        }

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setActiveWidgetColor(int color) {
            activeWidgetColor = color;
        }

        public void setToolbarTitle(String title) {
            toolbarTitle = title;
        }
    }
}
