package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

/**
 * The app lock's notifications and the start and stop of its services (the guard's members).
 */
public class LockServiceHelper {
}
