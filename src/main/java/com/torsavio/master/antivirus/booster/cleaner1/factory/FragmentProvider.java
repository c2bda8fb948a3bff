/*
 * Returns one shared fragment per tab index from a static map and builds it on first request:
 * index 0 yields an AppLockFragment, and index 1 an ImagePrivateFragment with a "flag" argument of
 * 0.
 */
package com.torsavio.master.antivirus.booster.cleaner1.factory;

import android.os.Bundle;

import com.torsavio.master.antivirus.booster.cleaner1.common.BaseFragment;
import com.torsavio.master.antivirus.booster.cleaner1.fragment.AppLockFragment;
import com.torsavio.master.antivirus.booster.cleaner1.fragment.ImagePrivateFragment;

import java.util.HashMap;

/**
 * Creates fragments by tab index and caches them.
 */

public class FragmentProvider {
    private static HashMap<Integer, BaseFragment> fragmentCache = new HashMap<Integer, BaseFragment>();

    public static BaseFragment getFragment(int tabIndex) {
        BaseFragment fragment = fragmentCache.get(tabIndex);
        if(fragment == null) {
            switch (tabIndex) {
                case 0:
                    fragment = new AppLockFragment();
                    break;
                case 1:
                    fragment = new ImagePrivateFragment();
                    Bundle args = new Bundle();
                    args.putInt("flag", 0);
                    fragment.setArguments(args);
                    break;
            }
            // For any other index this stores null, so every later call misses the cache again and
            // also returns null.
            fragmentCache.put(tabIndex, fragment);
        }
        return fragment;
    }
}
