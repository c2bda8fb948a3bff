package com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup;

import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.steps.PasswordProvider;

/**
 * A setup step that yields the chosen password.
 */
public abstract class StartupPasswordFragment extends StartupStepFragment
        implements PasswordProvider {
}
