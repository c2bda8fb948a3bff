package com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener;

/**
 * Receives each finished pattern or PIN entry.
 */
public interface PasswordEntryListener {
    void onPasswordEntered(String password);
}
