/*
 * Draws a translucent white full circle as a track and, over it, an opaque white arc from twelve
 * o'clock sweeping 360 × percent / 100 degrees; setPercent stores the value and invalidates to
 * redraw.
 */
package com.torsavio.master.antivirus.booster.cleaner1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top to the percent it is given (0 to 100).
 */
public class ColorfulRingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int percent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the oval is inset by it so the stroke,
        // centred on the oval's edge, stays inside the view; a 200×200 view gets a 20 px stroke on
        // the oval 20..180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Dividing by 100f keeps the fraction: 33 percent sweeps 118.8 degrees.
        canvas.drawArc(ring, -90, 360 * percent / 100f, false, paint);
    }
}
