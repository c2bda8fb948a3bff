package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.torsavio.master.antivirus.booster.cleaner1.a.AppLauncher;

import java.io.File;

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
    public static void openStoreListing(Context context, String packageName, String source) {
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

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The storage figures, in bytes: the shared (external) storage and the data partition. */
    public static long getExternalStorageTotal() {
        return total(Environment.getExternalStorageDirectory());
    }

    public static long getExternalStorageUsed() {
        return used(Environment.getExternalStorageDirectory());
    }

    public static long getInternalStorageTotal() {
        return total(Environment.getDataDirectory());
    }

    public static long getInternalStorageUsed() {
        return used(Environment.getDataDirectory());
    }

    private static long total(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    private static long used(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return (long) (stat.getBlockCount() - stat.getAvailableBlocks()) * stat.getBlockSize();
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
