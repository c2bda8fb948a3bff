/*
 * Applies a colour or drawable to a screen's status bar and action bar. Only AppCompat screens
 * with a support action bar get the action-bar part; others are left as they are.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Colours a screen's bars: the status bar and, where the screen has one, its action bar.
 */
public class ActionBarHelper {

    public static void setBarColor(Activity activity, int color) {
        // Window.setStatusBarColor needs API level 21 or later.
        activity.getWindow().setStatusBarColor(color);
        setActionBarBackground(activity, new ColorDrawable(color));
    }

    public static void setActionBarBackground(Activity activity, Drawable drawable) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Does the same as setActionBarBackground; the window background itself is not touched.
     */
    public static void setBackground(Activity activity, Drawable drawable) {
        setActionBarBackground(activity, drawable);
    }
}
