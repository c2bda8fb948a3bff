/*
 * Receives each finished PIN or pattern for the caller to check.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.listeners;

public interface PasswordValidator {
    void validate(String password);
}
