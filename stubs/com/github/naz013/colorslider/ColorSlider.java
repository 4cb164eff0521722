// Stand-in for the ColorSlider library (com.github.naz013:ColorSlider): a horizontal row
// of equal-width colour cells from a fixed palette. Touching a cell (down or move) reports
// its position and colour to the listener; on move only when the cell changes. There are
// no XML attributes, no custom palettes and no selection marker.
package com.github.naz013.colorslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSlider extends View {

    private static final int[] COLORS = {
            0xFFF44336, // red
            0xFFFF9800, // orange
            0xFFFFEB3B, // yellow
            0xFF4CAF50, // green
            0xFF009688, // teal
            0xFF2196F3, // blue
            0xFF3F51B5, // indigo
            0xFF9C27B0, // purple
            0xFFE91E63, // pink
            0xFF795548, // brown
            0xFF9E9E9E, // grey
            0xFF000000, // black
            0xFFFFFFFF  // white
    };

    private static final int DEFAULT_HEIGHT_DP = 32;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorSelectedListener listener;
    private int selectedPosition = -1;

    public ColorSlider(Context context) {
        super(context);
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int count = COLORS.length;
        for (int i = 0; i < count; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect((float) i * width / count, 0f,
                    (float) (i + 1) * width / count, height, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select(event.getX(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                select(event.getX(), false);
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(float x, boolean always) {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        int count = COLORS.length;
        int position = (int) (x * count / width);
        if (position < 0) {
            position = 0;
        }
        if (position > count - 1) {
            position = count - 1;
        }
        if (!always && position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (listener != null) {
            listener.onColorChanged(position, COLORS[position]);
        }
    }

    public interface OnColorSelectedListener {
        void onColorChanged(int position, int color);
    }
}
