/*
 * Reads package information in two ways: the names of all installed packages, and an AppInfo built
 * from an APK file on disk. parseApkInfo asks PackageManager to parse the archive. When parsing
 * fails, the result is flagged as damaged and gets no name, icon or version; otherwise these come
 * from the archive. In both cases the entry is marked selected and carries the file's size in
 * bytes and its absolute path.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.AppInfo;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    private final static String installApkListPath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Android/data/cm.security.booster.applock/file/installApk.txt";
	public static List<String> getInstalledPackageNames(Context context) {
		List<String> packnames = new ArrayList<String>();
    	PackageManager pm = context.getPackageManager();
        // Flags of 0 request only basic package data, which is enough to read each package name.
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        for (PackageInfo info : infos) {
            packnames.add(info.packageName);
        }
        return packnames;
	}
	
	public static AppInfo parseApkInfo(Context context, File file) {
		String path = file.getAbsolutePath();
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		AppInfo appInfo = new AppInfo();
		if (info == null) {
			appInfo.isDamaged = true;
		} else {
			appInfo.isDamaged = false;
			
			ApplicationInfo applicationInfo = info.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon and getApplicationLabel read
			// resources from a file that is not installed.
			applicationInfo.sourceDir = path;
			applicationInfo.publicSourceDir = path;
		
			Drawable drawable;
			// If loading the icon runs out of memory, the launcher icon is used instead and an
			// event carrying the package name is recorded.
			try {
				drawable = applicationInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
                EventTracker.getInstance(AntiVirusApplication.appContext).trackEvent("packNameoom", applicationInfo.packageName);
            }
			appInfo.icon = drawable;
			appInfo.packageName = info.packageName;
			appInfo.versionName = info.versionName;
			appInfo.versionCode = info.versionCode;
			appInfo.appName = pm.getApplicationLabel(info.applicationInfo)
                    .toString();
		}
		appInfo.isSelected = true;
		appInfo.size = file.length();
		appInfo.apkPath = file.getAbsolutePath();
        return appInfo;
	}
}
