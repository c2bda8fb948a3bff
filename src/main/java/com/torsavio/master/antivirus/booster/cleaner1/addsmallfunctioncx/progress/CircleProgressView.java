/*
 * Draws a circular gauge into a fixed 300×300 bitmap: a grey full ring, a coloured arc
 * proportional to progress over maxProgress, centred percent text and optional title and subtitle
 * lines. render reuses the one bitmap and paint, clearing before each pass. A HighlightCondition
 * must be set before render, which calls it without a null check to choose orange or blue for the
 * arc.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;

public class CircleProgressView {

    private final Context context;
    private final RectF arcBounds;
    private final Paint paint;
    /**
     * The arc bounds are inset by 9, half of this stroke, so the ring's outer edge lies on the
     * bitmap border.
     */
    private final int arcStrokeWidth = 18;
    private final int textStrokeWidth = 2;
    /**
     * Allocated once per instance; render overwrites it and returns the same object each call.
     */
    private Bitmap bitmap;
    private int maxProgress = 100;
    /**
     * Not clamped; a value above maxProgress sweeps past a full circle.
     */
    private int progress = 30;
    private String titleText;
    private String subtitleText;
    private boolean highlighted;
    private HighlightCondition barColorListener;

    public CircleProgressView(Context context) {
        super();
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
        bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Bitmap render() {
        Canvas canvas = new Canvas(bitmap);

        // CLEAR mode erases the previous frame's pixels, which a plain transparent fill in the
        // default mode would leave in place.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // init
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(154, 154, 154));
        // 绘图前清屏
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(arcStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // 圆形进度条background
        arcBounds.left = 9;
        // Bounds 9 to 291 keep the 18-pixel stroke inside the 300-pixel bitmap.
        arcBounds.top = 9;
        arcBounds.right = 291;
        arcBounds.bottom = 291;
        // A start angle of -90 begins the ring at twelve o'clock and sweeps clockwise.
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        int color;
        // Throws NullPointerException if setBarColorListener was not called first.
        if (barColorListener.shouldHighlight(highlighted)) {
            color = 255;
            // Highlight colour works out to rgb(255, 97, 0); otherwise the arc is blue.
            paint.setColor(Color.rgb(255, color - 158, 0));
        } else {
            // 深蓝色
            paint.setColor(Color.rgb(25, 160, 227));
        }

        // 圆形进度条foreground
        canvas.drawArc(arcBounds, -90, ((float) progress / maxProgress) * 360, false, paint);
        // percent
        paint.setStrokeWidth(textStrokeWidth);
        String backText = this.progress + "%";
        int textSize = 100;
        paint.setTextSize(textSize);
        // x = 150 − width/2 centres the text horizontally; for example, a 180-pixel-wide "75%"
        // starts at x = 60 with its baseline at 183.
        int textWidth = (int) paint.measureText(backText, 0, backText.length());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(backText, 300 / 2 - textWidth / 2, 183, paint);

        // title
        if (!TextUtils.isEmpty(titleText)) {
            paint.setStrokeWidth(textStrokeWidth);
            String titleText = this.titleText;
            textSize = 50;
            paint.setTextSize(textSize);
            paint.setColor(Color.rgb(153, 153, 153));
            textWidth = (int) paint.measureText(titleText, 0, titleText.length());
            paint.setStyle(Paint.Style.FILL);
            // Title baseline sits at 2 × 50 = 100, above the percent text.
            canvas.drawText(titleText, 300 / 2 - textWidth / 2, (textSize * 2), paint);
        }

        // subtitle
        if (!TextUtils.isEmpty(subtitleText)) {
            paint.setStrokeWidth(textStrokeWidth);
            String subtitleText = this.subtitleText;
            textSize = 50;
            paint.setTextSize(textSize);
            textWidth = (int) paint.measureText(subtitleText, 0, subtitleText.length());
            paint.setStyle(Paint.Style.FILL);
            // Subtitle baseline sits at 300 − 50 = 250, below the percent text.
            canvas.drawText(subtitleText, 300 / 2 - textWidth / 2, (300 - textSize), paint);
        }

        return bitmap;
    }

    public void setBarColorListener(HighlightCondition listener) {
        this.barColorListener = listener;
    }

    /**
     * Lets the caller decide whether the progress arc is drawn in the highlight colour.
     */
    public interface HighlightCondition {
        boolean shouldHighlight(boolean highlighted);
    }
}
