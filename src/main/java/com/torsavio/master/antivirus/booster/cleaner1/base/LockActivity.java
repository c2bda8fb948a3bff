package com.torsavio.master.antivirus.booster.cleaner1.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.StartUpWizardActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockSession;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;

/**
 * The base of the screens behind the app lock: until a pattern or PIN is set, the setup wizard
 * comes first and opens the private area when done. Once one is set, the lock screen asks for it
 * on each return until the app's lock is passed (or just set); Back on the lock screen resets that.
 */
public class LockActivity extends AppCompatActivity {
    private final BroadcastReceiver passed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getPackageName().equals(
                    intent.getStringExtra("com.androapplite.applock.extra.package.name"))) {
                LockSession.refresh(LockActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLockManager lock = AppLockManager.getInstance(this);
        if (TextUtils.isEmpty(lock.getfirstPasswrod())
                && TextUtils.isEmpty(lock.getSecondPassword())) {
            startActivity(new Intent(this, StartUpWizardActivity.class).putExtra("from", "applock")
                    .putExtra("ma_suwa", 12));
            finish();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(passed,
                new IntentFilter("com.androapplite.applock.applicationpassedtest"));
    }

    /** After the subclasses' onResume, so that a wizard's own session refresh counts. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (((AntiVirusApplication) getApplication()).shouldLock()) {
            startService(new Intent(this, DetectorService.class).putExtra("show_lock_screen", true)
                    .putExtra("locked package name", getPackageName())
                    .putExtra("locked activity name", getClass().getName()));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passed);
        super.onDestroy();
    }
}
