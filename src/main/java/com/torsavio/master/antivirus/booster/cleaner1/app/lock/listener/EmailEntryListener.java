package com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener;

/**
 * Receives the recovery e-mail typed to prove who resets the password.
 */
public interface EmailEntryListener {
    void onSecurityEmailEntered(String email);
}
