package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.app.ActivityManager;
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

    /**
     * The same check; the source names the screen that asks.
     */
    public static boolean isInstalled(Context context, String packageName, String source) {
        return isInstalled(context, packageName);
    }

    /**
     * Opens the installed app.
     */
    public static void launchApp(Context context, String packageName) {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    /**
     * Opens the app's store listing (AppLauncher.openStoreListing).
     */
    public static void launchApp(Context context, String packageName, String source) {
        AppLauncher.openStoreListing(context, packageName, source);
    }

    /**
     * @return the memory free for apps now, in bytes
     */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /**
     * @return the device's memory, in bytes
     */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
