package com.torsavio.master.antivirus.booster.cleaner1.clean.memory.model;

import android.graphics.drawable.Drawable;

/**
 * One running app in the memory boost list: its package, label, icon and memory in bytes; chosen
 * for the boost until the user unticks it.
 */
public class ProcessInfo {
    private final String packName;
    private final String appName;
    private final Drawable appIcon;
    private final long memSize;
    private boolean checked = true;

    public ProcessInfo(String packName, String appName, Drawable appIcon, long memSize) {
        this.packName = packName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.memSize = memSize;
    }

    public String getPackName() {
        return packName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public long getMemSize() {
        return memSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
