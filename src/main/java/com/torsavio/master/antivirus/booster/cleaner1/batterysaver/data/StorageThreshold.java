package com.torsavio.master.antivirus.booster.cleaner1.batterysaver.data;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The day (yyyyMMdd, as DateUtils.getDateAsInt gives today) that the app was installed: the junk
 * screen preloads its extra ad only on later days.
 */
public class StorageThreshold {

    public static int getThreshold(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(installed)));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
