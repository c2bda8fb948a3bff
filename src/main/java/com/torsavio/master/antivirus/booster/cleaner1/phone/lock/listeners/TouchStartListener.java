/*
 * Callback for the moment the user begins entering input.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners;

public interface TouchStartListener {
    void onTouchStart();
}
