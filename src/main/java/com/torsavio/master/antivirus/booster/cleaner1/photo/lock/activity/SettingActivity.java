package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity;

import android.os.Bundle;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockPreferActivity;

/**
 * The photo vault's settings: "show_gallery_dialog" (offer to hide each new photo), in the default
 * preferences that GalleryObserver reads through SettingsStore.
 */
public class SettingActivity extends UnLockPreferActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.photo_preferences);
    }
}
