/*
 * Opens another app by its package name, with store listings as the fallback, plus small helpers
 * for install checks, mapping ids to packages and showing views from preferences.
 * launchOrOpenStore takes the first route that applies: the installed app's launch intent, then a
 * market link in the store app carrying a referrer built from AppConfig.trackingSource, then a web
 * listing through openStoreListing.
 */
package com.torsavio.master.antivirus.booster.cleaner1.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.torsavio.master.antivirus.booster.cleaner1.AppConfig;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

public class AppLauncher {
    
    public static void launchOrOpenStore(String pkg) {
        if (isPackageInstalled(AntiVirusApplication.appContext, pkg)) {
            Intent intent =
                AntiVirusApplication.appContext.getPackageManager().getLaunchIntentForPackage(pkg);
            AntiVirusApplication.appContext.startActivity(intent);

        } else if (isPackageInstalled(AntiVirusApplication.appContext, "com.android.vending")) {
            // Reached only when the target is absent but com.android.vending is installed;
            // setPackage pins the intent to that app.
            final String from = AppConfig.trackingSource;
            // The referrer repeats trackingSource in four encoded parameters and is appended after
            // the package id.
            final String referrer = "&referrer=http%3A%2F%2Fa.com%3Futm_source%3D" + from
                + "%26utm_medium%3D" + from + "%26utm_campaign%3D" + from + "%26gclid%3D" + from;

            final String marketUri =
                "market://details?id=" + pkg + referrer;
            Intent marketIntent = new Intent();
            marketIntent.setPackage("com.android.vending");
            // NEW_TASK is required because the start comes from the application context, not from
            // an activity.
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse(marketUri));
            marketIntent.setAction(Intent.ACTION_VIEW);

            // A failed start is caught and printed, and the user stays where they were.
            try {
                AntiVirusApplication.appContext.startActivity(marketIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        } else {
            // Neither the target nor the store app is installed, so the web listing is opened
            // instead.
            openStoreListing(AntiVirusApplication.appContext, pkg, AntiVirusApplication.appContext.getString(R.string.app_name));
        }
    }


    /**
     * @return 检查包名手机是否已经安装
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageInfo info = null;
        // Returns true only when getPackageInfo succeeds; NameNotFoundException leaves info null
        // and is printed, and a null name returns false without any lookup.
        if (packagename != null) {

            try {
                info = context.getPackageManager().getPackageInfo(packagename, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return info != null;
        } else
            return false;
    }

    /**
     * Adds the same referrer suffix as launchOrOpenStore to an http listing URL and starts it as a
     * new task, so the system chooses which app handles it.
     */
    public static void openStoreListing(Context context, String pkg, String appName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //  尝试跳到商店：
        final String from = AppConfig.trackingSource;
        final String referrer = "&referrer=http%3A%2F%2Fa.com%3Futm_source%3D" + from
            + "%26utm_medium%3D" + from + "%26utm_campaign%3D" + from + "%26gclid%3D" + from;
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + pkg + referrer));

        context.startActivity(intent);
    }
    
    public static String getPackageById(int id) {
        // Maps ids 1, 2 and 3 to three package names; any other id, 0 and negative ids included,
        // gets the id-2 package.
        if (id == 1) {
            return "com.security.antivirus.protection.power.remover";
        } else if (id == 2) {
            return "com.tools.dbattery";
        }else if (id == 3) {
            return "com.tools.dclean";
        }
        return "com.tools.dbattery";
    }

    public static void setVisibleIfEnabled(View view, String key) {
        // Reads the key with false as the default, so a missing key hides the view with GONE,
        // which also frees its layout space.
        boolean enabled = ConfigPrefs.getBoolean(key, false);
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
