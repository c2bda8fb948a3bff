package com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller;

/**
 * Adds random key order and touch feedback switches to the base lock controls.
 */
public interface TactileLockController extends LockController {

    public void setRandomKeyboard(boolean random);
    public void setTactileFeedbackEnabled(boolean enabled);
}
