/*
 * Draws a filled level indicator made of two sine waves and animates them itself. Each onDraw
 * paints the paler behind wave, then the front one, advances the shared phase and requests the
 * next frame. The waves therefore keep moving while the view is shown and the level is above 0.
 * The setters only store their value and invalidate.
 */
package com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two moving waves, one behind the other, that fill the view from the bottom up to a level
 * between 0 and 1. WaveAnimator moves the level.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int frontColor = 0x66ffffff;
    private int behindColor = 0x33ffffff;
    private float level;
    private float phase;
    private boolean showWave = true;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    public void setColors(int frontColor, int behindColor) {
        this.frontColor = frontColor;
        this.behindColor = behindColor;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here also skips postInvalidateOnAnimation, so the animation stops until a
        // setter invalidates again.
        if (!showWave || level <= 0) {
            return;
        }
        // The π offset puts the behind wave's crests under the front wave's troughs.
        drawWave(canvas, behindColor, phase + (float) Math.PI);
        drawWave(canvas, frontColor, phase);
        // The phase grows by 0.15 radians a frame, so a wave shifts one full width in about 42
        // frames (2π / 0.15).
        phase += 0.15f;
        postInvalidateOnAnimation();
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        int width = getWidth(), height = getHeight();
        // For a view 400 px tall at level 0.25, the surface sits at y 300 and swings 12 px up and
        // down.
        float top = height * (1 - level), amplitude = height * 0.03f;
        path.reset();
        path.moveTo(0, height);
        // One sine period spans the width, sampled every 8 px. The path starts and ends on the
        // bottom edge, so closing it fills everything below the surface.
        for (int x = 0; x <= width; x += 8) {
            path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / width + shift));
        }
        path.lineTo(width, height);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
