package com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

/**
 * The switches the lock screens read: the home lock screen shown when the screen goes off while
 * not charging ("isHomeScreenLock") and the charging lock screen ("smart_charge").
 */
public class BatterySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_setting);
        SwitchCompat lockScreen = (SwitchCompat) findViewById(R.id.sw_battery_lock_screen);
        lockScreen.setChecked(ConfigPrefs.getBoolean("isHomeScreenLock", false));
        lockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigPrefs.putBoolean2("isHomeScreenLock", isChecked);
            }
        });
        SwitchCompat smartCharge = (SwitchCompat) findViewById(R.id.sw_battery_smart_charge);
        smartCharge.setChecked(PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("smart_charge", false));
        smartCharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(BatterySettingActivity.this).edit()
                        .putBoolean("smart_charge", isChecked).apply();
            }
        });
    }
}
