package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The phone lock's store: the pattern and the 4-digit PIN that the lock screen checks.
 */
public class LockPasswordStore {
    private final SharedPreferences prefs;

    private LockPasswordStore(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("phone_lock", Context.MODE_PRIVATE);
    }

    /** The framework keeps the preferences file, so each call wraps it afresh. */
    public static LockPasswordStore getInstance(Context context) {
        return new LockPasswordStore(context);
    }

    public void savePattern(String pattern) {
        prefs.edit().putString("pattern", pattern).apply();
    }

    public void savePassword(String password) {
        prefs.edit().putString("password", password).apply();
    }

    public String getPattern() {
        return prefs.getString("pattern", null);
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }
}
