/* Stand-in for AndEngine's touch event (org.andengine.input.touch.TouchEvent), plain: a point in scene units. */
package org.andengine.input.touch;

import android.view.MotionEvent;

/**
 * Keeps no MotionEvent or pointer id, unlike AndEngine's TouchEvent, which has both.
 */
public class TouchEvent {
    private final float mX;
    private final float mY;
    private final int mAction;

    public TouchEvent(float x, float y, int action) {
        mX = x;
        mY = y;
        mAction = action;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public boolean isActionDown() {
        return mAction == MotionEvent.ACTION_DOWN;
    }

    public boolean isActionUp() {
        return mAction == MotionEvent.ACTION_UP;
    }
}
