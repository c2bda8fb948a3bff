package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

import android.content.Context;

import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;

/**
 * The app's own unlocked session.
 */
public class LockSession {

    /** A lock screen of the app's own is in front: the app does not lock over it. */
    public static void refresh(Context context) {
        ((AntiVirusApplication) context.getApplicationContext()).setShouldLock(false);
    }
}
