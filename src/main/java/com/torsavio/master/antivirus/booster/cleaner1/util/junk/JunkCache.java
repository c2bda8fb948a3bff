package com.torsavio.master.antivirus.booster.cleaner1.util.junk;

import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.AppInfo;

import java.util.List;

/**
 * The APK files that the junk scan found, handed from CleanController to the APK card.
 */
public class JunkCache {
    private static List<AppInfo> apkList;

    public static List<AppInfo> getApkList() {
        return apkList;
    }

    static void setApkList(List<AppInfo> list) {
        apkList = list;
    }
}
