package com.brarivio.postermaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A text on the poster, shown in text. While selected it also shows its active views: a frame and
 * a delete control (top left). A drag moves it, and a tap runs its click listener and then shows
 * it as selected. Deleting it also closes textDialog and turns addText off.
 */
public class TextClipArt extends RelativeLayout {
    TextView text;
    View frame, delete;
    /**
     * Shadow values that the text panel passes to setShadowLayer; a radius of 0 shows no shadow.
     */
    float shadowRadius = 0, shadowX = 2, shadowY = 2;

    /**
     * The text starts in the middle of its parent, selected, centred in its box. activity is the
     * editor that holds the poster.
     */
    @SuppressLint("ClickableViewAccessibility")
    public TextClipArt(Context context, Activity activity, String data, final View textDialog, final ImageView addText) {
        super(context);
        int handle = dp(24);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);

        text = new TextView(context);
        text.setId(View.generateViewId());
        text.setText(data);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        text.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        text.setTypeface(Typeface.DEFAULT);
        text.setGravity(Gravity.CENTER);
        text.setPadding(handle / 2, handle / 2, handle / 2, handle / 2);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(text, textParams);

        frame = new View(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(2), ContextCompat.getColor(context, R.color.colorAccent));
        frame.setBackground(border);
        LayoutParams frameParams = new LayoutParams(0, 0);
        frameParams.addRule(ALIGN_LEFT, text.getId());
        frameParams.addRule(ALIGN_TOP, text.getId());
        frameParams.addRule(ALIGN_RIGHT, text.getId());
        frameParams.addRule(ALIGN_BOTTOM, text.getId());
        addView(frame, frameParams);

        TextView deleteControl = new TextView(context);
        deleteControl.setText("X");
        deleteControl.setTextColor(Color.WHITE);
        deleteControl.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        deleteControl.setBackground(background);
        delete = deleteControl;
        addView(delete, new LayoutParams(handle, handle));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(TextClipArt.this);
                textDialog.setVisibility(View.GONE);
                addText.setImageResource(R.drawable.ic_action_add_text_off);
            }
        });
        setOnTouchListener(new DragListener(frame, delete));
    }

    // init all the active views to disable
    public void disableAll() {
        frame.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
