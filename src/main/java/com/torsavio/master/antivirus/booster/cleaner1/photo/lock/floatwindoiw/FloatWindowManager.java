/*
 * Keeps at most one banner overlay and one small overlay on screen, each added directly to the
 * system WindowManager as a toast-type window. The show methods create a view only while the
 * matching static field is null. They build its layout params once and reuse them for every later
 * show. The hide methods remove the view and null the field, so the next show builds a fresh view.
 * One WindowManager is fetched lazily and cached, so all methods share this static state. The
 * update and is-showing methods do nothing, or return false, while no view exists.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.floatwindoiw;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {
    /**
     * Non-null from the showBanner call that added it until the next hideBanner, and serves as
     * the guard against adding a second banner.
     */
    private static FloatWindowBannerView bannerView;

    private static FloatWindowSmallView smallView;

    /**
     * Built on the first showBanner and kept after hideBanner, so the position computed from the
     * display size at that time is reused for every later banner.
     */
    private static WindowManager.LayoutParams bannerParams;

    private static WindowManager.LayoutParams smallParams;

    private static WindowManager windowManager;



    /**
     * Only has effect while no banner exists; later calls, even with a different image, return
     * without touching the current banner.
     */
    public static void showBanner(Context context, String imagePath) {

        WindowManager windowManager = getWindowManager(context);
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        if (bannerView == null) {
            bannerView = new FloatWindowBannerView(context,imagePath);
            if (bannerParams == null) {
                bannerParams = new WindowManager.LayoutParams();
                bannerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                bannerParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch-modal, so keys still reach the app underneath and
                // touches outside the banner pass through; watch-outside-touch still reports those
                // outside touches to the view.
                bannerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                bannerParams.gravity = Gravity.START | Gravity.TOP;
                bannerParams.width = FloatWindowBannerView.width;
                bannerParams.height = FloatWindowBannerView.height;
                // Centers the banner horizontally: on a 1080-wide display with a 600-wide banner,
                // x = 540 - 300 = 240; y puts its top a ninth of the way down, e.g. 1920 / 9 =
                // 213.
                bannerParams.x = width / 2 - FloatWindowBannerView.width / 2;
                bannerParams.y = height / 9;
            }
            bannerView.setParams(bannerParams);
            // An add failure is printed and swallowed, and the view dropped, so no later hide
            // removes a view that was never added.
            try{
                windowManager.addView(bannerView, bannerParams);
            }catch(Exception e){
                e.printStackTrace();
                bannerView = null;
            }

        }
    }


    /**
     * Nulling the field after removal lets the next showBanner build and add a new view.
     */
    public static void hideBanner(Context context) {
        if (bannerView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(bannerView);
            bannerView = null;
        }
    }
    public static void showSmallWindow(Context context, String imagePath) {
        WindowManager windowManager = getWindowManager(context);
        int height = windowManager.getDefaultDisplay().getHeight();
        if (smallView == null) {
            smallView = new FloatWindowSmallView(context,imagePath);
            if (smallParams == null) {
                smallParams = new WindowManager.LayoutParams();
                smallParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                smallParams.format = PixelFormat.RGBA_8888;
                smallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                smallParams.gravity = Gravity.START | Gravity.TOP;
                smallParams.width = FloatWindowSmallView.width;
                smallParams.height = FloatWindowSmallView.height;
                // Pinned to the left edge a quarter of the way down, e.g. y = 1920 / 4 = 480 on a
                // 1920-tall display.
                smallParams.x = 0;
                smallParams.y = height / 4;
            }
            smallView.setParams(smallParams);
            // As for the banner, a failed add drops the view.
            try{
                windowManager.addView(smallView, smallParams);
            }catch(Exception e){
                e.printStackTrace();
                smallView = null;
            }
        }
    }

    public static void hideSmallWindow(Context context) {
        if (smallView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallView);
            smallView = null;
        }
    }
    /**
     * Forwards the path to the banner's loadImage, and is ignored when no banner exists.
     */
    public static void updateBannerImage(Context context,String path) {
        if (bannerView != null) {
            bannerView.loadImage(path);
        }
    }

    public static boolean isBannerShowing() {
        // True only when a banner exists and isShown reports it visible.
        return bannerView != null?bannerView.isShown():false;
    }

    public static void updateSmallWindowImage(Context context,String path) {
        if (smallView != null) {
            smallView.loadImage(path);
        }
    }

    public static boolean isSmallWindowShowing() {
        return smallView != null?smallView.isShown():false;
    }

    /**
     * Caches the first WindowManager fetched, and later calls return it whatever context they
     * pass.
     */
    public static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


}
