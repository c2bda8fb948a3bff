package com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.service.BatteryService;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

/**
 * The battery's state: its level and whether it charges; the lock screen and charging switches
 * are one tap away (BatterySettingActivity).
 */
public class BatteryMainActivity extends BaseActivity {
    private TextView levelView;
    private TextView stateView;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            levelView.setText(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100) + "%");
            stateView.setText(status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL
                    ? R.string.battery_charging : R.string.battery_not_charging);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_main);
        // Opened from the battery icon of the resident panel (TransitionBtActivity).
        if (getIntent().getIntExtra("long_dispaly_notication_bt", 0) == 11) {
            EventTracker.trackEvent("常驻通知栏", "点击电池");
        }
        levelView = (TextView) findViewById(R.id.tv_battery_level);
        stateView = (TextView) findViewById(R.id.tv_battery_state);
        findViewById(R.id.btn_battery_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BatteryMainActivity.this, BatterySettingActivity.class));
            }
        });
        // The service behind the lock screens that follow screen-off (also started at boot).
        startService(new Intent(this, BatteryService.class));
        // The battery broadcast is sticky: the current state arrives at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
    }
}
