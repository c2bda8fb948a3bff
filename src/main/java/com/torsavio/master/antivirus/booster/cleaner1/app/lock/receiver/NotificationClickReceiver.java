/*
 * Handles a broadcast carrying a boolean "isRun" extra. When it is true, it asks DetectorService
 * to show its lock screen for this app's own package, marked as coming from a notification.
 * Otherwise it marks the app lock active, posts the running notification and starts the detector
 * so monitoring begins.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockServiceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;

public class NotificationClickReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 在这里处理通知点击事件
        boolean  isRun=intent.getBooleanExtra("isRun",false);



        // A missing "isRun" extra reads as false, so any intent without it takes the
        // enable-and-start branch.
        if(isRun){

            Intent serviceIntent = new Intent( context,DetectorService.class);
            serviceIntent.putExtra("show_lock_screen", true);
            serviceIntent.putExtra("locked package name",context.getPackageName());
            serviceIntent.putExtra("locked activity name", "");
            serviceIntent.putExtra("from", "notification");
            context.startService(serviceIntent);
        }else{
            AppLockManager ALM = AppLockManager.getInstance(context);
            ALM.setLockActive(true);
            LockServiceHelper.showRunningNotification(context);
            // The intent carries no extras, so it falls through to DetectorService's final branch,
            // which starts the monitoring thread.
            startDetectorService(context);

        }
    }



    private void startDetectorService(Context context) {
        Intent serviceIntent = new Intent(context, DetectorService.class);
        context.startService(serviceIntent);
    }

}
