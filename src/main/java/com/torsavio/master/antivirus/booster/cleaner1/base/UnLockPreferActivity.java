/*
 * PreferenceActivity subclass whose onCreate only calls the superclass, adding no behavior.
 */
package com.torsavio.master.antivirus.booster.cleaner1.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UnLockPreferActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
