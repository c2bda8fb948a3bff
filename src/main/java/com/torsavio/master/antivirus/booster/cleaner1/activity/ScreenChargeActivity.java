package com.torsavio.master.antivirus.booster.cleaner1.activity;

import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.SlidingLockActivity;

/**
 * The lock screen shown while charging ("smart_charge"): the slide lock with its battery ring.
 */
public class ScreenChargeActivity extends SlidingLockActivity {
}
