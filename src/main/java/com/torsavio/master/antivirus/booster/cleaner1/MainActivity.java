/*
 * Serves as the home screen. onCreate binds each feature button to the screen it opens and records
 * a tracking event when the ongoing notification opened it. It also opens the no-scan reminder
 * when the last scan time, which MD5Activity stores, is two days old or more. launch and
 * showExitDialog are static, so other screens can return home or confirm leaving without holding
 * this activity.
 */
package com.torsavio.master.antivirus.booster.cleaner1;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.activity.CallBlackerActivity;
import com.torsavio.master.antivirus.booster.cleaner1.activity.JunkCleanActivity;
import com.torsavio.master.antivirus.booster.cleaner1.activity.PhoneAndImageLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5Activity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.NoScanDialogActivity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatteryMainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatterySettingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.SetPasswordActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.PhotoVaultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.CleanTimePrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

/**
 * The home screen: one entry to each feature screen.
 */
public class MainActivity extends BaseActivity {

    /**
     * Brings home to the front. With CLEAR_TOP, the activities above an existing MainActivity in
     * the task are finished, and with SINGLE_TOP that instance receives the intent instead of
     * being created again; when the task holds no instance, a new one is started.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Asks before closing the given activity; Cancel has no listener, so it only dismisses the
     * dialog.
     */
    public static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the activity that was passed in, which need not be this home
                        // screen.
                        activity.finish();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addEntry, which looks the buttons up in it.
        setContentView(R.layout.activity_main);
        // Only the extra value 11 records the event; an intent without the extra reads 0 and
        // records nothing.
        if (getIntent().getIntExtra("long_dispaly_notication_ma", 0) == 11) {
            EventTracker.trackEvent("常驻通知栏", "点击打开主页");
        }
        addEntry(R.id.btn_main_virus_scan, MD5Activity.class);
        addEntry(R.id.btn_main_junk_clean, JunkCleanActivity.class);
        addEntry(R.id.btn_main_call_blocker, CallBlackerActivity.class);
        addEntry(R.id.btn_main_app_lock, PhoneAndImageLockActivity.class);
        addEntry(R.id.btn_main_memory_boost, CleanMemoryActivity.class);
        addEntry(R.id.btn_main_phone_lock, SetPasswordActivity.class);
        addEntry(R.id.btn_main_battery, BatteryMainActivity.class);
        addEntry(R.id.btn_main_settings, BatterySettingActivity.class);
        addEntry(R.id.btn_main_photo_vault, PhotoVaultActivity.class);
        // Two days (172,800 s) without a scan, as the scan reminder counts them: offer one.
        if (System.currentTimeMillis() - CleanTimePrefs.getLastCleanTime(this) >= 172800000L) {
            // This runs in every onCreate, so a recreated home screen checks the time again and
            // can open the reminder once more.
            startActivity(new Intent(this, NoScanDialogActivity.class));
        }
    }

    /** Home's entry: the button opens the feature screen. */
    private void addEntry(int buttonId, final Class<?> target) {
        // Each tap starts a new instance of target, because the intent carries no flags. buttonId
        // must exist in activity_main, else findViewById gives null.
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, target));
            }
        });
    }
}
