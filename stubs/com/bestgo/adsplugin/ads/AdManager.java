/*
 * Stand-in for the ad plugin's manager (an ad service: not rebuilt here). It loads and shows no
 * ad and never reports one ready.
 */
package com.bestgo.adsplugin.ads;

import android.content.Context;

public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAd() {
    }

    public void loadAd(int index) {
    }

    public void requestAds() {
    }

    public void setAdIndex(int index) {
    }

    public boolean isAdReady(int index) {
        return false;
    }

    public void showAd(int index) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
