package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

import android.os.Build;

/**
 * Device and system version switches of the lock overlay.
 */
public class LockCompat {

    /**
     * From KitKat a toast window takes touches and needs no permission; from M the overlay
     * permission is asked for and a system alert window is used.
     */
    public static boolean useToastWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /** Whether the recent apps key leaves the lock up: no device known here needs that. */
    public static boolean shouldIgnoreRecents() {
        return false;
    }
}
