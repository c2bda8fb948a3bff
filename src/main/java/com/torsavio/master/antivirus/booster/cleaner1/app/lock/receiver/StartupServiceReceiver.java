/*
 * Keeps the app-lock detector in step with the device by reacting to boot, screen-on and
 * screen-off broadcasts. At boot it starts the battery and phone-lock services and logs which
 * lock-screen style is set. If the app lock was left active, it also restarts DetectorService and
 * the matching notification. On screen-on it restarts detection and may open a memory-cleaning
 * dialog when usage is above 70 percent, limited by a stored last-show time and show count. On
 * screen-off it may open the password lock screen and tells DetectorService to stop its polling
 * thread until the screen comes on again.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.core.DefaultLockControl;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockServiceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.service.BatteryService;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryDialogActivity;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.SettingsStore;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.LockScreenActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;
import com.torsavio.master.antivirus.booster.cleaner1.util.ServiceStarter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class StartupServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Detector","Auto Start" + AppLockManager.getInstance(context).isLockActive());
        String action = intent.getAction();
        System.out.println(("StartupServiceReceiver "+action));
        AppLockManager ALM = AppLockManager.getInstance(context);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {

            // 启动电池服务
            context.startService(new Intent(context, BatteryService.class));
            ServiceStarter.startPhoneLockService(context);



            // 统计锁屏功能
            int type = PreferenceHelper.getInt("SPAONKEYDOWN", context);
            int type2 = PreferenceHelper.getInt("ALL_FIRST", context);
            int click = PreferenceHelper.getInt("CLICK",context );
            // The tracking event is logged only while the CLICK preference is 0; the two stored
            // type values choose which of two labels is recorded.
            if(click == 0){
                if(type == 112 || type2 == 111){
                    EventTracker.getInstance(context).logEvent("展示锁屏界面", "滑动锁屏界面");
                }else{
                    EventTracker.getInstance(context).logEvent("展示锁屏界面", "密码锁屏");
                }
            }



            // Detection is revived only if the lock was active; when the service is not allowed,
            // the flag is cleared so the lock stays off.
            if (ALM.isLockActive()) {
                if (ALM.isServiceAllowed()) {
                    try {
                        // A SecurityException from startService is printed and ignored, so the
                        // notification step below still runs.
                        context.startService(new Intent(context, DetectorService.class));
                    } catch (SecurityException e) {
                        e.printStackTrace();

                    }
                } else {
                    ALM.setLockActive(false);
                }

                if (ALM.isNotificationEnabled()) {
                    if (ALM.isServiceAllowed()) {
                        LockServiceHelper.showRunningNotification(context);
                    } else {
                        LockServiceHelper.showStoppedNotification(context);
                    }
                } else {
                    // The flag is written false and any posted notification is removed, so neither
                    // the running nor the stopped notification stays up.
                    ALM.setNotificationEnabled(false);
                    LockServiceHelper.cancelNotification(context);
                }

            }
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            // Sets the static screen state on DefaultLockControl, then starts the service with no
            // extras, which restarts its monitoring thread.
            DefaultLockControl.screenOn= true;
            context.startService(new Intent(context, DetectorService.class));


            // 满足条件时弹出清理内存对话框
            long lastShowTime = SettingsStore.getInstance(context).getLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME", 0);
            long dialogShowCount = SettingsStore.getInstance(context).getLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT", 0);

            // 1*60*60*1000 is 3,600,000 ms, one hour. The dialog is considered only when an hour
            // has passed since the last showing and the count is at most 2; a count of 3 sends
            // control to the else branch.
            if (System.currentTimeMillis() - lastShowTime > 1*60*60*1000 && dialogShowCount <= 2) {
                int memoryUsage = getMemoryUsagePercent(context);
                if (memoryUsage > 70) {
                    // Each showing adds 1, so counts 0, 1 and 2 show it: three times a day.
                    dialogShowCount += 1;
                    SettingsStore.getInstance(context).putLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME",System.currentTimeMillis());
                    SettingsStore.getInstance(context).putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT",dialogShowCount);
                    // 启动弹窗
                    Intent dialogIntent = new Intent(context, CleanMemoryDialogActivity.class);
                    dialogIntent.putExtra("memory_value", memoryUsage);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }else {
                // Only the count-above-2 case can act here, because a gap under an hour can never
                // exceed 86,400,000 ms (a day). After a day the count is reset to 0 and saved even
                // if memory is low, so a later screen-on can show the dialog again.
                if (System.currentTimeMillis() - lastShowTime > 1*24*60*60*1000) {
                    dialogShowCount = 0;
                    SettingsStore.getInstance(context).putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT",dialogShowCount);
                    int memoryUsage = getMemoryUsagePercent(context);
                    if (memoryUsage > 70) {
                        dialogShowCount += 1;
                        SettingsStore.getInstance(context).putLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME",System.currentTimeMillis());
                        SettingsStore.getInstance(context).putLong("CLEAN_MEMORY_DIALOG_SHOW_COUNT",dialogShowCount);
                        // 启动弹窗
                        Intent dialogIntent = new Intent(context, CleanMemoryDialogActivity.class);
                        dialogIntent.putExtra("memory_value", memoryUsage);
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dialogIntent);
                    }
                }
            }


        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            int type = PreferenceHelper.getInt("SPAONKEYDOWN", context);
            int type2 = PreferenceHelper.getInt("ALL_FIRST", context);
            int click = PreferenceHelper.getInt("CLICK",context );
            // Same tracking as at boot, but here the password branch also opens the lock screen
            // activity and the slide branch calls resetSlideLock.
            if(click == 0){
                if(type == 112 || type2 == 111){
                    EventTracker.getInstance(context).logEvent("展示锁屏界面", "滑动锁屏界面");
                    resetSlideLock();
                }else{
                    EventTracker.getInstance(context).logEvent("展示锁屏界面", "密码锁屏");
                    showLockScreenActivity();
                }
            }


            // 设置为不需要实时检测，等待手机亮屏再开始检测。
            Intent serviceIntent = new Intent(context, DetectorService.class);
            // The stop_thread extra makes DetectorService interrupt its polling thread, and reset
            // the relock timeout when it is "0" or "1000"; the service itself keeps running.
            serviceIntent.putExtra("stop_thread", true);
            context.startService(serviceIntent);

        }
    }

    public void resetSlideLock() {
    }

    public void showLockScreenActivity() {
        // Uses the application context from AntiVirusApplication; the activity opens only when the
        // stored lockscreenactivity value is nonzero.
        if(PreferenceHelper.getInt("lockscreenactivity", AntiVirusApplication.appContext)!=0)
        {
            Intent intent = new Intent(AntiVirusApplication.appContext,LockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AntiVirusApplication.appContext.startActivity(intent);
        }
    }

    /**
     * Takes MemTotal in kB from the first line of /proc/meminfo and available memory from
     * ActivityManager, then returns the used share as a truncated whole percent, or 0 if the file
     * read fails.
     */
    public int getMemoryUsagePercent(Context context) {
        long  availableMemory,  totalMemory,  usedMemory;
        int memoryUsage=0;
        try {



            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);

            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            // replaceAll strips every non-digit, so a line such as "MemTotal:  3809036 kB" becomes
            // 3809036.
            totalMemory = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
            availableMemory = getAvailableMemory(context) / 1024;
            usedMemory = totalMemory - availableMemory;

            // Example: a total of 4,000,000 kB with 1,000,000 kB available gives 3,000,000 used
            // and 75 percent; the float cast keeps the division from truncating to 0.
            memoryUsage = (int) ((float) usedMemory / totalMemory * 100);

        } catch (IOException e) {
            e.printStackTrace();
        }


        return memoryUsage;
    }

    /**
     * Returns availMem in bytes; the caller divides by 1024 to match the kB total.
     */
    private long getAvailableMemory(Context context){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }
}
