/*
 * Adds to LockEventCallback a setter that hands an implementation a StartupStepFragment.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller;

import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.LockEventCallback;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup.StartupStepFragment;

public interface StartupLockController extends LockEventCallback {
	public void setStartupStep(StartupStepFragment step);
}
