/*
 * Shows a floating banner window with a circular image loaded from a URL, which fades out and asks
 * FloatWindowManager to remove it about one second after it is built or given a new image. The
 * constructor inflates the layout, puts the banner layout and its size in static fields, starts
 * the Glide load and posts the fade timer on the view's Handler, and loadImage restarts that
 * cycle. Touch handling moves the window through the shared static layoutParams, which setParams
 * must supply before any drag or release, and updateWindowLayout pushes them to WindowManager. A
 * release without a drag calls onTap, which does nothing here.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.floatwindoiw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.torsavio.master.antivirus.booster.cleaner1.R;

import java.lang.reflect.Field;

public class FloatWindowBannerView extends RelativeLayout {

    /**
     * Widget的宽度
     */
    public static int width;

    /**
     * Widget的高度
     */
    public static int height;

    /**
     * Static, so every newly built banner overwrites it with its own layout.
     */
    public static RelativeLayout bannerLayout;
    /**
     * Shared by all banner instances and read on every drag and release, so it must be set through
     * setParams before the window receives touches.
     */
    public static WindowManager.LayoutParams layoutParams;
    /**
     * Status bar height in pixels, shared across instances; 0 means it has not been found yet or
     * the lookup failed, and getStatusBarHeight then tries again.
     */
    private static int cachedStatusBarHeight;
    private TextView titleView;
    private WindowManager windowManager;
    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float currentRawX;
    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float currentRawY;
    private float downRawX;
    private float downRawY;
    /**
     * 记录手指按下时在悬浮窗的View上的横坐标的值
     */
    private float touchOffsetX;
    /**
     * 记录手指按下时在悬浮窗的View上的纵坐标的值
     */
    private float touchOffsetY;
    private int screenWidth;
    private int screenHeight;
    /**
     * True from a press until its release.
     */
    private boolean touching;
    /**
     * Set once the finger has moved past the drag threshold; a release with it still false counts
     * as a tap.
     */
    private boolean dragged;
    private ImageView imageView;
    /**
     * Created on the constructing thread, so the fade timer runs on that thread's Looper.
     */
    private Handler handler = new Handler();
    /**
     * The running fade, kept so a new fade or cancelFadeOut can stop it.
     */
    private AnimatorSet fadeAnimatorSet;
    /**
     * The pending timer task, replaced by scheduleFadeOut so that only one fade is queued at a
     * time.
     */
    private Runnable fadeOutRunnable;

    public FloatWindowBannerView(Context context, String imageUrl) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        // The screen height bounds the window's y on release.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater.from(context).inflate(R.layout.float_window_banner, this);
        imageView = findViewById(R.id.imgv_pic);
        titleView = findViewById(R.id.tv_title);
        bannerLayout = findViewById(R.id.banner_window_layout);
        // These are the inflated layout's declared params, so they may be the MATCH_PARENT or
        // WRAP_CONTENT constants rather than pixel sizes.
        width = bannerLayout.getLayoutParams().width;
        height = bannerLayout.getLayoutParams().height;
        // Glide decodes the image center-cropped, and this target swaps in a circular drawable in
        // place of the plain bitmap.
        Glide.with(getContext()).load(imageUrl).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), resource);
                d.setCircular(true);
                imageView.setImageDrawable(d);
            }
        });

        // Starts the one-second countdown to fadeOut as soon as the banner exists.
        scheduleFadeOut();
    }

    /**
     * Loads a new image into the same banner and restarts the countdown, so a banner that keeps
     * getting images stays visible.
     */
    public void loadImage(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), resource);
                d.setCircular(true);
                imageView.setImageDrawable(d);
            }
        });
        // Cancelling first stops both a queued fade and one already running before the new timer
        // is posted.
        cancelFadeOut();
        scheduleFadeOut();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                touching = true;
                // Offset of the finger inside the view, used by followTouch so the window keeps
                // the same point under the finger.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                // Shifted by the status bar height as on a move, so a tap shows no vertical move.
                downRawY = event.getRawY() - getStatusBarHeight();
                currentRawX = event.getRawX();
                currentRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                currentRawY = event.getRawY() - getStatusBarHeight();
                // A move of over 8 px along either axis counts as a drag.
                if (Math.abs(downRawX - currentRawX) > 8 || Math.abs(downRawY - currentRawY) > 8) {
                    followTouch();
                    dragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;

                // On release, y is clamped between the status bar height and the screen height
                // minus twice that height; with a 72 px bar on a 1920 px screen, y ends up between
                // 72 and 1776.
                if (layoutParams.y < getStatusBarHeight()) {
                    layoutParams.y = getStatusBarHeight();
                    updateWindowLayout();
                }
                if (layoutParams.y > screenHeight - getStatusBarHeight() * 2) {
                    layoutParams.y = screenHeight - getStatusBarHeight() * 2;
                    updateWindowLayout();
                }

                // Only a press that never passed the drag threshold is a tap.
                if (!dragged) {
                    onTap();
                }
                break;
        }

        return super.onTouchEvent(event);

    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Empty hook called when a press ends without a drag.
     */
    public void onTap() {
    }

    /**
     * 用于获取状态栏的高度。
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimension through reflection and caches
        // its pixel size; if any step throws, the trace is printed and 0 is returned, so a later
        // call repeats the lookup.
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resourceId = (Integer) field.get(dimens);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachedStatusBarHeight;
    }

    /**
     * 随着手指移动
     */
    private void followTouch() {
        // x keeps the press offset under the finger; y uses the status-bar-adjusted raw y minus
        // half the press offset, so raw y 500, bar 72 and offset 40 give y = 428 - 20 = 408.
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        layoutParams.y = (int) (currentRawY - touchOffsetY / 2);

        updateWindowLayout();
    }

    public void updateWindowLayout() {
        // Errors from WindowManager are printed and dropped, so updating a window that has been
        // removed does not crash.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 保证被添加到windowManager中才更新
                if (windowManager != null && this != null && this.isAttachedToWindow()) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
            } else {
                // API<19时无法判断是否已添加，直接更新
                if (windowManager != null && this != null) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the banner layout from alpha 1 to 0 over 500 ms, cancelling any fade still running
     * first.
     */
    public void fadeOut() {
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.cancel();
        }
        fadeAnimatorSet = new AnimatorSet();
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(findViewById(R.id.banner_window_layout), "alpha", 1f, 0f);

        fadeAnimatorSet.setDuration(500);
        fadeAnimatorSet.play(fadeAnimator);
        fadeAnimatorSet.start();

        // Cancelling the set also calls onAnimationEnd, so a cancelled fade still hides the
        // banner; a banner already removed (or never added) leaves a newer one shown.
        fadeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getParent() != null) {
                    FloatWindowManager.hideBanner(getContext());
                }
            }
        });
    }

    /**
     * Removes any pending timer before posting a new one 1000 ms ahead, so repeated calls never
     * queue more than one fade.
     */
    private void scheduleFadeOut() {
        if (fadeOutRunnable != null) {
            handler.removeCallbacks(fadeOutRunnable);
            fadeOutRunnable = null;
        }
        fadeOutRunnable = new Runnable() {
            @Override
            public void run() {
                fadeOut();
            }
        };
        handler.postDelayed(fadeOutRunnable, 1 * 1000);
    }

    /**
     * Stops the queued timer and any fade in progress, and a fade stopped this way still ends
     * through the listener set in fadeOut.
     */
    public void cancelFadeOut() {
        if (fadeOutRunnable != null) {
            handler.removeCallbacks(fadeOutRunnable);
        }
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.cancel();
        }
    }
}
