package com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity;

import android.os.Bundle;

import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.fragment.SettingFragment;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;

/**
 * The settings (SettingFragment): lock screen skins, where the home lock screen is switched
 * ("isHomeScreenLock"), the random wallpaper, the charging lock screen ("smart_charge") and the
 * resident panel.
 */
public class BatterySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingFragment()).commit();
        }
    }
}
