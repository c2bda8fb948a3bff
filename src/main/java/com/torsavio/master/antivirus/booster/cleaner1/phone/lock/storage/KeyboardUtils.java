/*
 * Hides the soft keyboard for whichever view in the activity has focus. It returns false when no
 * view has focus, and otherwise returns the input method manager's result for the hide request.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.storage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtils {

    /**
     * Hides the soft keyboard for the currently focused view of the activity.
     */
    public static boolean hideKeyboard(final Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // A flags value of 0 asks for the keyboard to be hidden without any extra hide
            // conditions.
            return imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }
}
