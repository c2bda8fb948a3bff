/*
 * Turns touches on a 3 x 3 grid into an ordered list of distinct cells and draws it. A touch down
 * clears the old pattern and reports onPatternStart, and each move adds the cell under the finger
 * through addCellAt. Lifting the finger reports a copy of the list to OnPatternListener and the
 * digit string to the PasswordValidator; either listener may be absent. The StealthLockController
 * methods let the app lock drive the same view. displayMode and stealth change only how onDraw
 * colours or hides the pattern, not what is reported.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.StealthLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.PasswordEntryListener;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners.PasswordValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 pattern grid. A finished pattern reaches the validator as one digit per cell (row * 3 +
 * column), in the order drawn. On the app lock screen a right pattern clears it (show), a wrong one
 * stays in the error colour (hide); in stealth mode the drawn path is not shown.
 */
public class LockPatternView extends View implements StealthLockController {

    /**
     * One grid cell; row and column each range from 0 to 2.
     */
    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Wrong draws the selected cells and the path in red instead of the highlight colour.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> cells);

        void onPatternDetected(List<Cell> cells);
    }

    /**
     * The drawn cells in order, with no cell twice; cleared on every touch down.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.GRAY;
    private int highlightColor = Color.BLUE;
    private DisplayMode displayMode = DisplayMode.Correct;
    private PasswordValidator validator;
    private OnPatternListener patternListener;
    /**
     * When true, onDraw treats the pattern as empty, so cells and lines look untouched while input
     * and reporting still work.
     */
    private boolean stealth;
    private boolean tactileFeedback;
    /** A theme's cell images and path width in pixels; null and 0 draw the plain grid. */
    protected Drawable normalDrawable;
    protected Drawable selectedDrawable;
    protected float pathSize;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setHightlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    /**
     * getColor resolves the colour resource id into an ARGB value before it is stored.
     */
    public void setNormalColorResourceId(int colorResId) {
        setNormalColor(getResources().getColor(colorResId));
    }

    public void setHightlightColorResourceId(int colorResId) {
        setHightlightColor(getResources().getColor(colorResId));
    }

    public void setOnValidatePasswordListener(PasswordValidator validator) {
        this.validator = validator;
    }

    @Override
    public void setOnValidatePasswordListener(PasswordEntryListener listener) {
        // Wraps the entry listener as a validator, so both kinds of caller receive the same digit
        // string.
        setOnValidatePasswordListener((PasswordValidator) listener::onPasswordEntered);
    }

    @Override
    public void show() {
        clearPattern();
    }

    @Override
    public void hide() {
        setDisplayMode(DisplayMode.Wrong);
    }

    @Override
    public void setInStealthMode(boolean stealth) {
        this.stealth = stealth;
        invalidate();
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        patternListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        // Resetting to Correct means a pattern drawn after a wrong one shows in the highlight
        // colour again.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void reset() {
        clearPattern();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view ignores touches and does not consume them.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new gesture wipes the previous pattern and any red error state.
                clearPattern();
                if (patternListener != null) {
                    patternListener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that hit no cell reports nothing.
                if (pattern.isEmpty()) {
                    return true;
                }
                if (patternListener != null) {
                    // Listeners get a copy, so later clears do not change the list they hold.
                    patternListener.onPatternDetected(new ArrayList<>(pattern));
                }
                if (validator != null) {
                    // Cells (0,0), (1,1) and (2,2) give "048"; each cell adds exactly one digit
                    // from 0 to 8.
                    StringBuilder password = new StringBuilder();
                    for (Cell cell : pattern) {
                        password.append(cell.row * 3 + cell.column);
                    }
                    validator.validate(password.toString());
                }
                return true;
            default:
                // Other actions, such as cancel, fall through to View's default handling and leave
                // the pattern as it is.
                return super.onTouchEvent(event);
        }
    }

    /** A touch within a third of a cell's size from its centre takes that cell, once. */
    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Casting truncates toward zero, so x = 300 in a 300 px view gives column 3 and is
        // dropped. Small negative coordinates truncate to 0 but fail the distance test below.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        // In a 300 px square view, cell (1,1) centres at (150,150) with a reach of 33.3 px. A
        // touch at (170,170) is 28.3 px away and is taken; one at (180,180) is 42.4 px away and is
        // ignored.
        if (Math.hypot(dx, dy) > Math.min(cellWidth, cellHeight) / 3) {
            return;
        }
        // Revisiting a cell adds nothing, so each cell appears at most once.
        for (Cell cell : pattern) {
            if (cell.row == row && cell.column == column) {
                return;
            }
        }
        pattern.add(new Cell(row, column));
        if (tactileFeedback) {
            // These flags make the vibration happen even when haptic feedback is turned off for
            // the view or the system.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (patternListener != null) {
            patternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // The dot radius is a sixth of the smaller cell side; cell images are drawn in a square
        // four radii wide.
        float radius = Math.min(cellWidth, cellHeight) / 6;
        int selectedColor = displayMode == DisplayMode.Wrong ? Color.RED : highlightColor;
        List<Cell> shown = stealth ? new ArrayList<Cell>() : pattern;
        // A theme's pathSize overrides the default line width of half a dot radius.
        paint.setStrokeWidth(pathSize > 0 ? pathSize : radius / 2);
        paint.setColor(selectedColor);
        // Lines join consecutive cells' centres in drawing order and are drawn before the dots, so
        // the dots cover the line ends.
        for (int i = 1; i < shown.size(); i++) {
            Cell from = shown.get(i - 1);
            Cell to = shown.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(normalColor);
                Drawable image = normalDrawable;
                // A cell in the pattern switches to the selected colour or image. With no image
                // set, it falls back to a plain circle.
                for (Cell cell : shown) {
                    if (cell.row == row && cell.column == column) {
                        paint.setColor(selectedColor);
                        image = selectedDrawable;
                    }
                }
                float x = (column + 0.5f) * cellWidth;
                float y = (row + 0.5f) * cellHeight;
                if (image != null) {
                    image.setBounds((int) (x - 2 * radius), (int) (y - 2 * radius),
                            (int) (x + 2 * radius), (int) (y + 2 * radius));
                    image.draw(canvas);
                } else {
                    canvas.drawCircle(x, y, radius, paint);
                }
            }
        }
    }
}
