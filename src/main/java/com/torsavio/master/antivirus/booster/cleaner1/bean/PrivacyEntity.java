/*
 * Carries one app's name, package, icon, risk score and its normal and dangerous permission lists,
 * and makes them Parcelable so they can travel between components. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, which CREATOR relies on to rebuild the object.
 * The icon crosses as a Bitmap and comes back as a BitmapDrawable.
 */
package com.torsavio.master.antivirus.booster.cleaner1.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PrivacyEntity implements Parcelable {
    public String appName;         // 应用名
    public String packageName;      // 包名
    public Drawable appIcon;     // 应用图标
    public int score;              // 应用风险值
    public List<String> normalPermissions;       // 普通权限
    public List<String> dangerPermissions;       // 危险权限

    @Override
    public String toString() {
        return "AppPermission{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + packageName + '\'' +
                ", appIcon=" + appIcon +
                ", score=" + score +
                ", appNormalP=" + normalPermissions +
                ", appDangerP=" + dangerPermissions +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        // bitmap实现parcelable接口,android可以直接实现传对象的序列化
        // An icon of another kind (adaptive, vector) is drawn into a bitmap first; no icon writes null.
        Bitmap icon = null;
        if (this.appIcon instanceof BitmapDrawable) {
            icon = ((BitmapDrawable) this.appIcon).getBitmap();
        } else if (this.appIcon != null) {
            // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no intrinsic
            // size; Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects zero or
            // negative sizes.
            icon = Bitmap.createBitmap(Math.max(1, this.appIcon.getIntrinsicWidth()),
                    Math.max(1, this.appIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            // The icon's bounds are saved and restored around the draw, so the caller's drawable
            // keeps its layout.
            Rect bounds = this.appIcon.copyBounds();
            this.appIcon.setBounds(0, 0, icon.getWidth(), icon.getHeight());
            this.appIcon.draw(new Canvas(icon));
            this.appIcon.setBounds(bounds);
        }
        dest.writeParcelable(icon, flags);
        dest.writeInt(this.score);
        dest.writeStringList(this.normalPermissions);
        dest.writeStringList(this.dangerPermissions);
    }

    public PrivacyEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other shifts
     * every later field.
     */
    protected PrivacyEntity(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
        Bitmap bitmap = in.readParcelable(getClass().getClassLoader());
        this.appIcon = new BitmapDrawable(bitmap);
        this.score = in.readInt();
        // createStringArrayList gives back null for a list that was written as null.
        this.normalPermissions = in.createStringArrayList();
        this.dangerPermissions = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PrivacyEntity> CREATOR = new Parcelable.Creator<PrivacyEntity>() {
        @Override
        public PrivacyEntity createFromParcel(Parcel source) {
            return new PrivacyEntity(source);
        }

        @Override
        public PrivacyEntity[] newArray(int size) {
            return new PrivacyEntity[size];
        }
    };
}
