/*
 * Lock controls plus switches for stealth mode and tactile feedback.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller;

public interface StealthLockController extends LockController {

    public void setInStealthMode(boolean stealth);
    public void setTactileFeedbackEnabled(boolean enabled);
}
