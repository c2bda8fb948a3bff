/*
 * Animates a fraction from 0 to 1 over AppConfig.refreshInterval milliseconds; each update stores
 * it and invalidates. onDraw turns the fraction into how far each stroke of the check is drawn, so
 * the mark grows with the animation. The end listener, if set, is called from the animator's end
 * callback.
 */
package com.torsavio.master.antivirus.booster.cleaner1.view.cleanview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torsavio.master.antivirus.booster.cleaner1.AppConfig;

/**
 * A check mark that start() draws stroke by stroke; the end listener hears when it is complete.
 */
public class CheckView extends View {

    public interface CheckEndListener {
        void onEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private CheckEndListener endListener;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Six dp, scaled by the screen density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setEndListener(CheckEndListener listener) {
        endListener = listener;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(AppConfig.refreshInterval);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // short stroke down to the corner, then the long stroke up
        float first = Math.min(fraction * 3, 1f), second = Math.max((fraction * 3 - 1) / 2, 0f);
        canvas.drawLine(0.25f * w, 0.5f * h, (0.25f + 0.17f * first) * w, (0.5f + 0.2f * first) * h, paint);
        if (second > 0) {
            // Starts where the first stroke ends, (0.42w, 0.7h), and rises to (0.78w, 0.3h) when
            // second reaches 1.
            canvas.drawLine(0.42f * w, 0.7f * h, (0.42f + 0.36f * second) * w, (0.7f - 0.4f * second) * h, paint);
        }
    }
}
