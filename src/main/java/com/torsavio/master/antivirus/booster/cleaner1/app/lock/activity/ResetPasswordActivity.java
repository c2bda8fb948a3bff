package com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity;

import android.os.Bundle;

import com.torsavio.master.antivirus.booster.cleaner1.R;

/**
 * "Forgot password" on the lock screen: the pager wizard in its reset mode (the recovery e-mail,
 * then a new pattern and PIN).
 */
public class ResetPasswordActivity extends ThreeStepWizardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(getString(R.string.applock_wizard_type),
                getResources().getInteger(R.integer.applock_reset_password_wizard));
        super.onCreate(savedInstanceState);
    }
}
