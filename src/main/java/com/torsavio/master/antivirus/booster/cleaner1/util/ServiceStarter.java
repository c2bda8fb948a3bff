/*
 * Starts the app's background services from any context: phone-lock detection, app lock, gallery,
 * call detection and battery. startAllServices runs the five starters in order. The gallery,
 * call-detect and battery services start unconditionally. The phone-lock and app-lock starts
 * depend on stored settings read through PreferenceHelper and AppLockManager.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.content.Context;
import android.content.Intent;

import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockServiceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.service.BatteryService;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.service.CallDetectService;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.GalleryService;

public class ServiceStarter {

    /**
     * Starts the lock, gallery, call-detect and battery services in that order; only the lock
     * service is conditional (on a phone lock or a locked app).
     */
    public static void startAllServices(Context ctx){
        startPhoneLockService(ctx);
        startLockService(ctx);
        startGalleryService(ctx);
        startCallDetectService(ctx);
        startBatteryService(ctx);
    }

    /**
     * Starts the detector service while a phone lock is set: its receiver shows the phone lock
     * screen at screen off.
     */
    public static void startPhoneLockService(Context ctx) {
        // The detector starts here only when the stored "lockscreenactivity" value equals 111. Any
        // other value leaves it alone.
        if (PreferenceHelper.getInt("lockscreenactivity", ctx) == 111) {
            // When both this check and an enabled app-lock detector apply, startAllServices starts
            // DetectorService twice. Android then delivers a second start command to the running
            // service rather than creating another one.
            ctx.startService(new Intent(ctx, DetectorService.class));
        }
    }

    public static void startLockService(Context ctx){
        AppLockManager appLockManager = AppLockManager.getInstance(ctx);
        // With no locked apps the method does nothing, so lock services are neither started nor
        // stopped.
        if (appLockManager.hasLockedApps()) {
            if (appLockManager.isDetectorEnabled()) {
                System.out.println("AppListActivity.onStart1");
                Intent intent = new Intent(ctx, DetectorService.class);
                ctx.startService(intent);
            } else {
                System.out.println("AppListActivity.onStart2");
                // With the detector off, DetectorService is not started from here and the disabled
                // state is written back.
                appLockManager.setDetectorEnabled( false);
            }

            // Auto-lock decides which lock services run. The full set starts when the detector is
            // on, and only the auto-lock service starts when it is off. With auto-lock off, quick
            // lock is switched off and the lock services are stopped.
            if (appLockManager.isAutoLockEnabled()) {
                if (appLockManager.isDetectorEnabled()) {
                    System.out.println("AppListActivity.onStart3");
                    LockServiceHelper.startLockServices(ctx);
                } else {
                    System.out.println("AppListActivity.onStart4");
                    LockServiceHelper.startAutoLockService(ctx);
                }
            } else {
                System.out.println("AppListActivity.onStart5");
                appLockManager.setQuickLockEnabled(false);
                LockServiceHelper.stopLockServices(ctx);
            }
        }
    }

    public static void startGalleryService(Context ctx){
        Intent intent = new Intent(ctx, GalleryService.class);
        ctx.startService(intent);
    }

    public static void startCallDetectService(Context ctx){
        Intent intent = new Intent(ctx, CallDetectService.class);
        ctx.startService(intent);
    }

    public static void startBatteryService(Context ctx){
        Intent intent = new Intent(ctx, BatteryService.class);
        ctx.startService(intent);
    }
}
