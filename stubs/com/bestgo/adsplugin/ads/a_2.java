/*
 * Stand-in for the ad plugin's facade (an ad service: not rebuilt here). It loads and shows no ad
 * and never reports one ready, so callers take their no-ad paths; the views it hands out are empty.
 */
package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class a_2 {
    private static a_2 instance;
    private final Context context;
    private final b_2 config = new b_2();

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }

    public b_2 d() {
        return config;
    }

    /** Native or banner ad ready? */
    public boolean b(int placement) {
        return false;
    }

    /** Full-screen ad ready? */
    public boolean c(int placement) {
        return false;
    }

    public void e(int placement) {
    }

    public void f(int placement) {
    }

    public void d(int placement) {
    }

    public void a(int placement, FrameLayout container, FrameLayout.LayoutParams params) {
    }

    public View a(int placement) {
        return new View(context);
    }

    public View p() {
        return new View(context);
    }

    public View x() {
        return new View(context);
    }

    public void t() {
    }

    public void v() {
    }

    public void b() {
    }

    public void c() {
    }
}
