/*
 * Plain record of one junk entry: display name, path, size and icon, all set by the constructor
 * from its four arguments.
 */
package com.torsavio.master.antivirus.booster.cleaner1.bean.apk;

import android.graphics.drawable.Drawable;

public class JunkItem {

    public String name;
    public String path;
    public long size;
    public Drawable icon;

    public JunkItem(String name, String path, Drawable icon, long size) {
        this.size = size;
        this.name = name;
        this.path = path;
        this.icon = icon;
    }

}
