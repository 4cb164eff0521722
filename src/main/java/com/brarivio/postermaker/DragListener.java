package com.brarivio.postermaker;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Touch handling shared by ClipArt and TextClipArt: a drag moves the item in its RelativeLayout
 * parent, and a touch that hardly moves is a tap, which runs the item's click listener and then
 * shows the item's active views. The click listener deselects every item first, so afterwards
 * this one shows as selected and no other.
 */
class DragListener implements View.OnTouchListener {
    private final View[] activeViews;
    private float downX, downY;
    private int startLeft, startTop;
    private boolean moved;

    DragListener(View... activeViews) {
        this.activeViews = activeViews;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View item, MotionEvent event) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = item.getLeft();
                startTop = item.getTop();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(item.getContext()).getScaledTouchSlop()) {
                    // The first move turns the centring rule into margins at the same place.
                    moved = true;
                    lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    lp.leftMargin = startLeft + (int) dx;
                    lp.topMargin = startTop + (int) dy;
                    item.setLayoutParams(lp);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    item.performClick();
                    for (View view : activeViews)
                        view.setVisibility(View.VISIBLE);
                }
                break;
        }
        return true;
    }
}
