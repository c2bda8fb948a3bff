/*
 * A caller sets the start, end, duration and end listener, then calls start; each update stores
 * the animated value in progress and passes it to the WaveView as its level. The end listener is
 * captured when start runs, so a later setEndListener applies only to the next move.
 */
package com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a WaveView's level from a start value to an end value (0 to 1) over a duration. ready is
 * false from the caller's setReady(false) until the running move ends; each start replaces the
 * move before it.
 */
public class WaveAnimator {

    public interface WaveEndListener {
        void onWaveEnd();
    }

    /**
     * volatile, so a value written on one thread is seen by another that reads it without a lock.
     */
    public volatile boolean ready = true;
    private final WaveView waveView;
    private ValueAnimator animator;
    /**
     * progress is the last level sent to the view, read through getProgress; it keeps its old
     * value until the first update of a new move.
     */
    private float startValue, endValue, progress;
    private long duration;
    private WaveEndListener endListener;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
    }

    public float getProgress() {
        return progress;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndListener(WaveEndListener listener) {
        endListener = listener;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void start() {
        if (animator != null) {
            // Cancel keeps the old listeners, so the replaced move still ends: it sets ready to
            // true and calls its own end listener before the new move begins.
            animator.cancel();
        }
        final WaveEndListener listener = endListener;
        animator = ValueAnimator.ofFloat(startValue, endValue).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                waveView.setLevel(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached both when a move finishes and when it is cancelled, so either one leaves
                // ready true.
                ready = true;
                if (listener != null) {
                    listener.onWaveEnd();
                }
            }
        });
        animator.start();
    }
}
