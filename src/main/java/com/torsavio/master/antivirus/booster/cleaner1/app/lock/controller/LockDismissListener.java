/*
 * Single-method callback signalling a dismissal, with no arguments or result.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller;

public interface LockDismissListener {
	void dismiss();
}
