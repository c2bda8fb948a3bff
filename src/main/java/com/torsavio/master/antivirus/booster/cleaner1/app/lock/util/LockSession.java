package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

import android.content.Context;
import android.content.Intent;

import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;

/**
 * The app's own unlocked session.
 */
public class LockSession {

    /** A lock screen of the app's own is in front: the app does not lock over it. */
    public static void refresh(Context context) {
        ((AntiVirusApplication) context.getApplicationContext()).setShouldLock(false);
    }

    /** Back on a lock screen went home: the lock over the app left behind comes down. */
    public static void onBackToHome(Context context) {
        context.startService(new Intent(context, DetectorService.class)
                .putExtra("show_lock_screen", false));
    }
}
