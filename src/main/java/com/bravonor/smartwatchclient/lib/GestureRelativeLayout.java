package com.bravonor.smartwatchclient.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports each finished swipe to its GestureLayoutAction as Direction bits.
 * It only watches the touches, so taps still reach its children.
 */
public class GestureRelativeLayout extends RelativeLayout {

    public enum Direction {
        LEFT(1), RIGHT(2), UP(4), DOWN(8);
        private final int id;

        Direction(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private GestureLayoutAction onAfterTouch;
    private float downX, downY;

    public GestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAfterTouch(GestureLayoutAction onAfterTouch) {
        this.onAfterTouch = onAfterTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && onAfterTouch != null) {
            // A move shorter than the touch slop on an axis is no swipe along it.
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            int direction = 0;
            if (Math.abs(dx) > slop) direction |= (dx > 0 ? Direction.RIGHT : Direction.LEFT).getId();
            if (Math.abs(dy) > slop) direction |= (dy > 0 ? Direction.DOWN : Direction.UP).getId();
            if (direction != 0) onAfterTouch.onAfterTouch(direction);
        }
        super.dispatchTouchEvent(ev);
        // Claims the gesture, so the up event comes here even when no child takes the down.
        return true;
    }
}
