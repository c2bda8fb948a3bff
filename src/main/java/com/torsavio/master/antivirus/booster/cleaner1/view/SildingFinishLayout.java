/*
 * Tracks the horizontal distance from finger-down to finger-up. Once a drag passes the touch slop,
 * the layout takes the gesture over from its children. On release, a move beyond a third of the
 * width calls the listener for that direction, if one is set.
 */
package com.torsavio.master.antivirus.booster.cleaner1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A lock screen's swipe-to-dismiss container: a swipe over a third of its width to the left tells
 * the OnSildingFinishListener, one to the right the OnSlideRightFinishListener. Taps still reach
 * the views inside.
 */
public class SildingFinishLayout extends FrameLayout {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    public interface OnSlideRightFinishListener {
        void onSlideRightFinish();
    }

    private final int touchSlop;
    private float downX;
    private OnSildingFinishListener leftListener;
    private OnSlideRightFinishListener rightListener;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        leftListener = listener;
    }

    public void setOnSildingRightFinishListener(OnSlideRightFinishListener listener) {
        rightListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here too, because when a child consumes the down event onTouchEvent never
            // sees it.
            downX = event.getX();
        }
        // Returning true on a move past the slop sends the rest of the gesture to onTouchEvent and
        // a cancel to the child.
        return event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float distance = event.getX() - downX;
            // On a 900 px wide layout the release must land more than 300 px left of the down
            // point; a smaller move calls nothing.
            if (distance < -getWidth() / 3f && leftListener != null) {
                leftListener.onSildingFinish();
            } else if (distance > getWidth() / 3f && rightListener != null) {
                rightListener.onSlideRightFinish();
            }
        }
        // Claiming every event keeps the up event coming here when no child took the down.
        return true;
    }
}
