package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.steps;

/**
 * Marker interface.
 */
public interface SecureMarker {
}
