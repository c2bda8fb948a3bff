package com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener;

import android.support.v4.app.Fragment;

/**
 * Told when a lock wizard's last step is done.
 */
public interface LockEventCallback {
    void onWizardFinished(Fragment lastStep);
}
