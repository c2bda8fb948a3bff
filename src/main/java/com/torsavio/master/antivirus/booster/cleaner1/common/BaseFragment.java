package com.torsavio.master.antivirus.booster.cleaner1.common;

import android.support.v4.app.Fragment;

/**
 * The base of the private area's tabs.
 */
public class BaseFragment extends Fragment {
}
