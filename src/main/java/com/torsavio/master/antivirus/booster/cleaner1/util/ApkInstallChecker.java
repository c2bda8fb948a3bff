package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.content.Context;

import com.torsavio.master.antivirus.booster.cleaner1.a.AppLauncher;

/**
 * Checks on installed apps.
 */
public class ApkInstallChecker {

    /**
     * @return whether the package is installed (AppLauncher.isPackageInstalled)
     */
    public static boolean isInstalled(Context context, String packageName) {
        return AppLauncher.isPackageInstalled(context, packageName);
    }
}
