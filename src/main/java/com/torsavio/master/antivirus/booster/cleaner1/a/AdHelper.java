/*
 * Shows ads in containers the caller supplies and reports each attempt through EventTracker.
 * Banner and interstitial calls go through the a_2 instance for the application context and are
 * gated by AppConfig.adsEnabled. The native call has no such gate: it replaces a parent's children
 * with the view that p() returns.
 */
package com.torsavio.master.antivirus.booster.cleaner1.a;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.a_2;
import com.facebook.FacebookSdk;
import com.torsavio.master.antivirus.booster.cleaner1.AppConfig;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

public class AdHelper {
    
    /**
     * Uses the simple class name of the application context as the event tag.
     */
    public static void showBanner(FrameLayout frameLayout, int placementId) {
        showBannerWithTag(frameLayout, AntiVirusApplication.appContext.getClass().getSimpleName(), placementId);
    }
    
    public static void showBannerWithTag(FrameLayout frameLayout, String tag, int placementId) {
        // A null or empty tag falls back to that same class name, so the event always carries a
        // label.
        tag = TextUtils.isEmpty(tag) ? AntiVirusApplication.appContext.getClass().getSimpleName() : tag;
        // When b(placementId) returns false, e(placementId) is called first; the rest of the
        // method runs either way.
        if (!a_2.a(AntiVirusApplication.appContext).b(placementId)) {
            a_2.a(AntiVirusApplication.appContext).e(placementId);
        }
        // A one-second shake along X that shrinks from ±20 to 0 pixels; it runs even when ads are
        // switched off.
        ObjectAnimator animator = ObjectAnimator.ofFloat(frameLayout, "translationX", -20, 20, -10, 10, -5, 5, 0);
        animator.setDuration(1000);
        animator.start();

        if (AppConfig.adsEnabled) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // 广告展示
            a_2.a(AntiVirusApplication.appContext).a(placementId, frameLayout, layoutParams);
            EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("广告展示", tag);
        }
    }

    public static void showInterstitial(String from, int placementId) {
        if (AppConfig.adsEnabled) {
            // Logs whether c reported the placement ready, and calls f only when it did not; d is
            // called afterwards in both cases.
            if (!a_2.a(FacebookSdk.getApplicationContext()).c(placementId)) {
                EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("全屏广告没准备好", from);
                a_2.a(AntiVirusApplication.appContext).f(placementId);
            } else {
                EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("全屏广告准备好", from);
            }
            
            a_2.a(FacebookSdk.getApplicationContext()).d(placementId);
        }
    }

    public static void showNativeAd(String from, FrameLayout parent) {
        // Records the source first, then calls t() before p(); the view from p() becomes the
        // parent's only child.
        EventTracker.trackSource(from);
        a_2.a(FacebookSdk.getApplicationContext()).t();
        // 获取负载的广告的布局
        final View adContainer = a_2.a(FacebookSdk.getApplicationContext()).p();
        parent.removeAllViews();
        parent.addView(adContainer);
    }

    public static void showFullScreenAd(String from, int placementId) {
        showInterstitial(from, placementId);
    }

    public static void loadNativeAd(FrameLayout container, String from, int placement) {
        showNativeAd(from, container);
    }
}
