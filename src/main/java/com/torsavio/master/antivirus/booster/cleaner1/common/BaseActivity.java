package com.torsavio.master.antivirus.booster.cleaner1.common;

import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;

/**
 * The base of the feature screens: the unlocked screen base under the name they use.
 */
public class BaseActivity extends UnLockActivity {
}
