/*
 * Converts dp to pixels as dp times the display density, rounded; 10 dp at density 1.5 gives 15.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.content.Context;
import android.content.res.Resources;

public class DimenUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Uses the system display metrics, so it needs no Context.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
