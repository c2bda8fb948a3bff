package com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.view.LockScreenView;

/**
 * The app lock screen as an activity, where no overlay may be drawn: the same lock view, which
 * takes the keys (Back goes home); it closes once the password is passed or it is left.
 */
public class LockScreenActivity extends Activity {
    private final BroadcastReceiver passed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenView lockView = new LockScreenView(this);
        lockView.setLockedPackage(getIntent().getStringExtra("locked package name"),
                getIntent().getStringExtra("locked activity name"));
        lockView.setTag(R.id.applock_show_lock_view_from, getIntent().getStringExtra("from"));
        lockView.setFocusableInTouchMode(true);
        setContentView(lockView);
        lockView.requestFocus();
        LocalBroadcastManager.getInstance(this).registerReceiver(passed,
                new IntentFilter("com.androapplite.applock.applicationpassedtest"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passed);
        super.onDestroy();
    }
}
