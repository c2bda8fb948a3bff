package com.torsavio.master.antivirus.booster.cleaner1.util.junk;

import android.content.Context;

import com.torsavio.master.antivirus.booster.cleaner1.a.AppLauncher;

/**
 * Tells whether a package still exists on the device, e.g. after an uninstall.
 */
public class PackageExistenceChecker {

    public static boolean exists(Context context, String packageName) {
        return AppLauncher.isPackageInstalled(context, packageName);
    }
}
