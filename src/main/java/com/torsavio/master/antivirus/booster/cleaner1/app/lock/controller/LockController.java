package com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller;

import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.PasswordEntryListener;

public interface LockController {
    void show();
    void hide();

    /**
     * Sets the listener used to validate an entered password.
     *
     * @param listener The listener to be notified for password entry events.
     */
    void setOnValidatePasswordListener(PasswordEntryListener listener);
}
