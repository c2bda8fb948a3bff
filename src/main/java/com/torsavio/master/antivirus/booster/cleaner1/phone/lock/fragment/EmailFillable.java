/*
 * Declares a single callback through which an implementer fills an email.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment;

public interface EmailFillable {
  void fillEmail();
}
