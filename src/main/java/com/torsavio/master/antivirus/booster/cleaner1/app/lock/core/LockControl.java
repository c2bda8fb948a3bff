package com.torsavio.master.antivirus.booster.cleaner1.app.lock.core;

/**
 * Decides for each app that the guard sees in front whether its lock is shown.
 */
public interface LockControl {
    void checkLock(String packageName, String activityName);

    /** Apps passed before lock again when next seen. */
    void resetRelockTimeout();

    void destroy();
}
