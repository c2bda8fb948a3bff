package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.fragment;

import android.support.v4.app.Fragment;

public class LockFragment extends Fragment {


    /**
     * Apply theme, children classes override this method to provide their own theme
     */
    public void applyTheme() {

    }
}
