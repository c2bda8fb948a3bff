/*
 * Lets a theme restyle the inherited pattern view by writing its cell drawables and path size
 * fields directly, invalidating after each so the grid redraws. The path colour goes through the
 * inherited setHightlightColor.
 */
package com.torsavio.master.antivirus.booster.cleaner1.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.LockPatternView;

/**
 * The pattern grid in a theme's looks: cell images and the path's colour and width.
 */
public class ThemeLockPatternView extends LockPatternView {

    public ThemeLockPatternView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        setHightlightColor(color);
    }

    public void setPathSize(int size) {
        pathSize = size;
        invalidate();
    }
}
