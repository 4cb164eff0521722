package com.brarivio.postermaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A sticker or shape on the poster, shown in image. While selected it also shows its active
 * views: a frame, a delete control (top left) and a resize handle (bottom right). A drag moves it,
 * the handle resizes it, and a tap runs its click listener and then shows it as selected.
 */
public class ClipArt extends RelativeLayout {
    ImageView image;
    View frame, delete, resize;
    /**
     * Panel bound to this item, hidden when it is deleted; null when there is none.
     */
    View dialog;
    private float downX;
    private int startWidth, startHeight;

    /**
     * The item starts in the middle of its parent, selected, scale times the bitmap's size.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ClipArt(Context context, Bitmap bitmap, View dialog, int scale) {
        super(context);
        this.dialog = dialog;
        int handle = dp(24);
        LayoutParams params = new LayoutParams(bitmap.getWidth() * scale + handle, bitmap.getHeight() * scale + handle);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);

        image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, inside(handle / 2));

        frame = new View(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(2), ContextCompat.getColor(context, R.color.colorAccent));
        frame.setBackground(border);
        addView(frame, inside(handle / 2));

        delete = control(context, "X", Color.RED, GradientDrawable.OVAL, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ClipArt.this);
                if (ClipArt.this.dialog != null)
                    ClipArt.this.dialog.setVisibility(View.GONE);
            }
        });

        resize = control(context, "", ContextCompat.getColor(context, R.color.colorAccent), GradientDrawable.RECTANGLE,
                ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        resize.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LayoutParams lp = (LayoutParams) getLayoutParams();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    startWidth = lp.width;
                    startHeight = lp.height;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The width follows the finger and the height keeps the item's ratio.
                    lp.width = Math.max(dp(48), startWidth + (int) (event.getRawX() - downX));
                    lp.height = lp.width * startHeight / startWidth;
                    setLayoutParams(lp);
                }
                return true;
            }
        });
        setOnTouchListener(new DragListener(frame, delete, resize));
    }

    // init all the active views to disable
    public void disableAll() {
        frame.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        resize.setVisibility(View.GONE);
    }

    private LayoutParams inside(int margin) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    private View control(Context context, String label, int color, int shape, int horizontal, int vertical) {
        TextView control = new TextView(context);
        control.setText(label);
        control.setTextColor(Color.WHITE);
        control.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(shape);
        background.setColor(color);
        control.setBackground(background);
        LayoutParams lp = new LayoutParams(dp(24), dp(24));
        lp.addRule(horizontal);
        lp.addRule(vertical);
        addView(control, lp);
        return control;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
