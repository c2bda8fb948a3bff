/*
 * Holds one APK file's package, label, version, size, path and selection flags; it is
 * Serializable, and an object read back has a null icon.
 */
package com.torsavio.master.antivirus.booster.cleaner1.bean.apk;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable{
    private static final long serialVersionUID = 5060115008558096445L;
    public String packageName = "" ;
    public String appName ;
    public String versionName ;
    public int versionCode ;
    public long size ;           // apk文件大小
    public String apkPath ;
    public transient Drawable icon ;   // not saved: a drawable cannot be serialized
    public boolean isSelected = true;
    public boolean isDamaged = false;


}
