package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

/**
 * Device and system version switches of the lock overlay (the guard's members).
 */
public class LockCompat {
}
