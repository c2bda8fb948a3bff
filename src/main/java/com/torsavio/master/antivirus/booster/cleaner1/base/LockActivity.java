package com.torsavio.master.antivirus.booster.cleaner1.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.StartUpWizardActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;

/**
 * The base of the screens behind the app lock: until a pattern or PIN is set, the setup wizard
 * comes first and opens the private area when done.
 */
public class LockActivity extends AppCompatActivity {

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
    }
}
