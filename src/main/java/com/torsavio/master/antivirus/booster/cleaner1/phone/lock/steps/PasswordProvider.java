/*
 * Exposes the confirmed secret that a finished setup step produced.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.steps;

public interface PasswordProvider extends SecureMarker{
    String getPassword();
}
