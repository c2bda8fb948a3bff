/*
 * Counts a number shown with two decimals by reposting one Runnable on the view's handler. Each
 * run adds the increment and, until the end value is reached, schedules itself again after the
 * time interval. The values must be set before start runs, whether it is called directly or on
 * attach when auto-start is on.
 */
package com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.countview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A number that start() counts from the start value to the end value by the increment, one step
 * each time interval; the finish listener hears when the end value is shown.
 */
public class CounterView extends TextView {

    public interface CounterFinishListener {
        void onFinish();
    }

    private float value, endValue, increment;
    private long timeInterval;
    private boolean autoStart;
    private CounterFinishListener finishListener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            value += increment;
            // The sign of the increment picks the test, so the count runs down as well as up.
            // Overshoot is clamped, so 0 to 1 by 0.3 shows 0.30, 0.60, 0.90, 1.00.
            boolean done = increment < 0 ? value <= endValue : value >= endValue;
            if (done) {
                value = endValue;
            }
            setText(new DecimalFormat("0.00").format(value));
            if (!done) {
                postDelayed(this, timeInterval);
            } else if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    };

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setOnTextFinishChange(CounterFinishListener listener) {
        finishListener = listener;
    }

    public void setStartValue(float startValue) {
        value = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void start() {
        // Removing the pending step first keeps a repeated start from running two chains. Start
        // does not reset the value, and the first step comes one interval later.
        removeCallbacks(step);
        postDelayed(step, timeInterval);
    }
}
