/*
 * Shows a small floating icon window with a circular image that the user can drag and that snaps
 * to the nearer side edge on release. The constructor inflates the layout, puts it and its size in
 * static fields and starts the Glide load, and loadImage swaps the image with a fade-in. Dragging
 * moves the window through the shared static layoutParams, which setParams must supply first, and
 * updateWindowLayout pushes them to WindowManager. A release without a drag hides the small window
 * through FloatWindowManager and opens PhotoVaultActivity.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.floatwindoiw;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.PhotoVaultActivity;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends RelativeLayout {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int width;

    /**
     * 记录小悬浮窗的高度
     */
    public static int height;

    /**
     * Static, so the most recently built small window replaces it.
     */
    public static RelativeLayout smallLayout;

    /**
     * Shared by all instances and read on every drag and release, so setParams must be called
     * before the window is touched.
     */
    public static WindowManager.LayoutParams layoutParams;

    /**
     * Pixel height of the status bar; 0 means it has not been found yet, so getStatusBarHeight
     * retries.
     */
    private static int cachedStatusBarHeight;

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
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float touchOffsetY;

    private int screenWidth;

    private int screenHeight;

    private boolean touching;

    /**
     * Becomes true once a move passes the drag threshold; a release with it still false opens the
     * vault.
     */
    private boolean dragged;

    private ImageView imageView;

    private Handler handler = new Handler();

    public FloatWindowSmallView(Context context, String iconUrl) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width picks the snap side, and the screen height bounds y on release.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        imageView = findViewById(R.id.imgv_pic);
        smallLayout = findViewById(R.id.small_window);
        // Declared layout size of the window; width sets the x used when snapping to the right
        // edge.
        width = smallLayout.getLayoutParams().width;
        height = smallLayout.getLayoutParams().height;
        Glide.with(getContext()).load(iconUrl).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), resource);
                d.setCircular(true);
                imageView.setImageDrawable(d);
            }
        });
    }

    /**
     * Unlike the constructor, this load plays the fade_in animation when the new icon appears.
     */
    public void loadImage(String iconUrl) {
        Glide.with(getContext()).load(iconUrl).asBitmap().centerCrop().animate(R.anim.fade_in)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        d.setCircular(true);
                        imageView.setImageDrawable(d);
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                touching = true;
                // Press offset inside the view, so the window moves with the same point held under
                // the finger.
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
                // A move of over 8 px along either axis is a drag, and the window follows the finger.
                if (Math.abs(downRawX - currentRawX) > 8 || Math.abs(downRawY - currentRawY) > 8) {
                    followTouch();
                    dragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;

                // Snaps by the window's left edge x: below half the screen width it goes to 0,
                // otherwise to screenWidth - width; on a 1080 px screen with width 150, x 600
                // becomes 930.
                if (layoutParams.x < screenWidth / 2) {
                    layoutParams.x = 0;
                    updateWindowLayout();
                } else {
                    layoutParams.x = screenWidth - width;
                    updateWindowLayout();
                }

                // Then y is clamped to run from the status bar height to the screen height minus
                // twice that height.
                if (layoutParams.y < getStatusBarHeight()) {
                    layoutParams.y = getStatusBarHeight();
                    updateWindowLayout();
                }
                if (layoutParams.y > screenHeight - getStatusBarHeight() * 2) {
                    layoutParams.y = screenHeight - getStatusBarHeight() * 2;
                    updateWindowLayout();
                }

                if (!dragged) {
                    openVault();
                }
                break;
        }

        return super.onTouchEvent(event);

    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Removes the small window before launching; NEW_TASK is needed because the context here may
     * not be an Activity, and the launch carries the extra from = from_new_photo.
     */
    public void openVault() {
        FloatWindowManager.hideSmallWindow(getContext());
        Intent intent = new Intent(getContext(), PhotoVaultActivity.class);
        intent.putExtra("from", "from_new_photo");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 用于获取状态栏的高度。
     */
    private int getStatusBarHeight() {
        // Looks up the platform's internal status_bar_height dimension through reflection and
        // caches its pixel size; on any exception it prints the trace and returns 0, which makes
        // the next call try again.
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
        // x keeps the press offset under the finger, and y is the status-bar-adjusted raw y less
        // half the press offset, e.g. raw y 500, bar 72 and offset 40 give 408.
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        layoutParams.y = (int) (currentRawY - touchOffsetY / 2);

        updateWindowLayout();
    }

    public void updateWindowLayout() {
        // WindowManager errors are printed and swallowed, so an update after the window was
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
}
