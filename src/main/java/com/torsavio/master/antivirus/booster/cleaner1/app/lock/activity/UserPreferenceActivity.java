package com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockPreferActivity;

/**
 * The app lock's settings, in the default preferences that the lock screen reads; a changed switch
 * is also broadcast locally (action and boolean extra named by its key) to a lock screen on show.
 */
public class UserPreferenceActivity extends UnLockPreferActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.applock_preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Boolean) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent(key).putExtra(key, (Boolean) value));
        }
    }
}
