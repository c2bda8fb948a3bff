/*
 * Keeps the last value drawn in shown, so each start counts on from where the text stands; the
 * first start counts from 0. A ValueAnimator of ints drives the count and writes each step as
 * text.
 */
package com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts its number from the one shown to the one set, over the duration set; the end listener
 * (which may be set after start) runs when the count arrives.
 */
public class RiseNumberTextView extends TextView {

    public interface OnEndListener {
        void onEnd();
    }

    /**
     * shown follows the animation and becomes the next start's origin; number is only the target.
     */
    private int shown, number;
    private long duration;
    private OnEndListener onEnd;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEnd(OnEndListener onEnd) {
        this.onEnd = onEnd;
    }

    public void start() {
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // call the end listener for a count that never arrived.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // With shown 40, number 100 and a duration of 1000 ms, the text steps from 40 up to 100
        // over one second.
        animator = ValueAnimator.ofInt(shown, number).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Integer) animation.getAnimatedValue();
                setText(String.valueOf(shown));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onEnd is read when the count ends, not when it starts, so a listener set in
                // between is the one that runs.
                if (onEnd != null) {
                    onEnd.onEnd();
                }
            }
        });
        animator.start();
    }
}
