/*
 * Runs a two-step lock setup: a pattern step is shown first, and each finished step reports back
 * through setStartupStep. After the password step that method swaps in the security e-mail step;
 * after the e-mail step it saves the lock settings and opens the next screen. The password and
 * e-mail fragments are kept in fields so saveLockSettings can read both, which means the password
 * step has to report before the e-mail step. The launching intent picks the toolbar title and,
 * through its "from" extra, which screen follows.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.NewFullScanActivity;
import com.torsavio.master.antivirus.booster.cleaner1.activity.PhoneAndImageLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.StartupLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment.PatternFragment;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment.SecurityEmailFragment;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup.StartupPasswordFragment;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup.StartupStepFragment;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

public class StartUpWizardActivity extends UnLockActivity implements
        StartupLockController {

    /**
     * Set when the password step reports in; while it is null saveLockSettings writes nothing and
     * returns false.
     */
    private StartupPasswordFragment passwordFragment;
    private SecurityEmailFragment emailFragment;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up_wizard);
        EventTracker.getInstance(getApplicationContext())
                .logEvent("lock页面", "点击进入");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The "ma_suwa" extra defaults to 1 when absent; only the value 12 selects the
        // private-apps title, and every other value gets the main title.
        int suType = getIntent().getIntExtra("ma_suwa", 1);
        if (suType == 12) {
            toolbar.setTitle(R.string.applock_private_title_apps);
        } else {
            toolbar.setTitle(R.string.applock_main_title_apps);
        }
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        PatternFragment patternFragment = new PatternFragment();
        patternFragment.setStepTitle(R.string.applock_wizard_step_1);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // No addToBackStack here, so Back from this first step pops nothing and leaves the
        // activity; commitAllowingStateLoss lets the transaction run even after the instance state
        // is saved, at the price of it being lost on restore.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, patternFragment)
                .commitAllowingStateLoss();
        supportFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            result = true;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // If popping the fragment back stack throws, for example after the instance state was
        // saved, the activity is closed instead of crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onWizardFinished(Fragment lastStep) {
    }

    @Override
    public void setStartupStep(StartupStepFragment step) {
        // A step of any other type is ignored.
        if (step instanceof StartupPasswordFragment) {
            passwordFragment = (StartupPasswordFragment) step;
            SecurityEmailFragment fragmentEmail = new SecurityEmailFragment();
            fragmentEmail.setStepTitle(R.string.applock_wizard_step_2);
            // This replacement is put on the back stack, so Back returns to the password step,
            // while passwordFragment keeps pointing to the instance that reported.
            getSupportFragmentManager().beginTransaction().replace(R.id
                    .container, fragmentEmail).addToBackStack(null).commitAllowingStateLoss();
            toolbar.setTitle(fragmentEmail.getStepTitle());
            setSupportActionBar(toolbar);
        } else if (step instanceof SecurityEmailFragment) {
            emailFragment = (SecurityEmailFragment) step;
            if (saveLockSettings()) {
                // Calling equals on the literal keeps a missing "from" extra from throwing; null
                // and every value other than "applock" lead to the full scan.
                if ("applock".equals(getIntent().getStringExtra("from"))) {
                    openPhoneAndImageLock();
                } else {
                    openFullScan();
                }

            } else {
                // Reached only when no password step was recorded, and the wizard stays on the
                // e-mail step.
                Toast.makeText(this, R.string.applock_errror_save_password, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void openPhoneAndImageLock() {
        ((AntiVirusApplication) getApplication()).setShouldLock(false);
        Intent intent = new Intent(this, PhoneAndImageLockActivity.class);
        startActivity(intent);
        // close the wizard once the next screen is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper of the thread that built the Handler; until it fires, the
                // queued Runnable keeps this activity referenced for the 2000 ms.
                finish();
            }
        }, 2000);

    }

    private void openFullScan() {
        ((AntiVirusApplication) getApplication()).setShouldLock(false);
        Intent intent = new Intent(this, NewFullScanActivity.class);
        startActivity(intent);
        // Same delayed finish as openPhoneAndImageLock, so the wizard stays in the task for 2000
        // ms after the scan screen starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Stores the chosen secret through AppLockManager and the related preferences, then broadcasts
     * a local "theme" action. Returns false, writing nothing, only when passwordFragment is null;
     * every other path returns true.
     */
    private boolean saveLockSettings() {
        boolean result = true;
        SharedPreferences deSharedPreferences = PreferenceManager.getDefaultSharedPreferences
                (this);
        SharedPreferences.Editor editor = deSharedPreferences.edit();
        if (passwordFragment != null) {
            String psw = passwordFragment.getPassword();
            // keypad type: 1 = pattern, 0 = PIN
            if (passwordFragment instanceof PatternFragment) {
                AppLockManager.getInstance(this).savePattern(psw);
                editor.putInt("default_keypad_type", 1);
            } else {
                AppLockManager.getInstance(this).savePin(psw);
                editor.putInt("default_keypad_type", 0);
            }
            if (emailFragment != null) {
                String email = emailFragment.getEmail();
                // A null e-mail leaves any previously stored security_email untouched.
                if (email != null) {
                    editor.putString("security_email", email);
                }
            }
            editor.putString("relock_timeout", "1");
            // commit writes synchronously on this thread, so the values are persisted before the
            // broadcast goes out and the next screen starts.
            editor.commit();
            Intent themeIntent = new Intent();
            themeIntent.setAction("theme");
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(themeIntent);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
