package com.torsavio.master.antivirus.booster.cleaner1.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.torsavio.master.antivirus.booster.cleaner1.activity.ScreenChargeActivity;
import com.torsavio.master.antivirus.booster.cleaner1.activity.ScreenNoChargingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

/**
 * Started at boot, by ServiceStarter and by the app's start. When the screen goes off it shows the
 * not-charging lock screen if the home lock screen is on ("isHomeScreenLock"), or the charging
 * lock screen while charging if smart charge is on ("smart_charge").
 */
public class BatteryService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            Class<?> lockScreen = null;
            if (!charging && ConfigPrefs.getBoolean("isHomeScreenLock", false)) {
                lockScreen = ScreenNoChargingActivity.class;
            } else if (charging && PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("smart_charge", false)) {
                lockScreen = ScreenChargeActivity.class;
            }
            if (lockScreen != null) {
                startActivity(new Intent(context, lockScreen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen off reaches only receivers registered at run time.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
