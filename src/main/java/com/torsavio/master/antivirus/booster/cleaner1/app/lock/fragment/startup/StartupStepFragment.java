package com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment.startup;

import android.support.v4.app.Fragment;

/**
 * A step of the first lock setup; it reports to the host's StartupLockController.setStartupStep.
 */
public abstract class StartupStepFragment extends Fragment {
}
