/*
 * Shows a full-screen lock screen with clock, date, RAM, storage and battery rings. It can be
 * dismissed by a swipe or by tapping one of its tiles. ButterKnife binds the views in onCreate.
 * updateStats fills time, date, RAM and storage at start and again on every ACTION_TIME_TICK, and
 * ACTION_BATTERY_CHANGED updates the battery ring. timeReceiver receives both broadcasts; it is
 * registered in initViews and unregistered in onDestroy. onResume fills the ad container, and each
 * tile click opens another screen and finishes this one.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.a_2;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5Activity;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatteryMainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatterySettingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.util.ApkInstallChecker;
import com.torsavio.master.antivirus.booster.cleaner1.util.DateFormatter;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;
import com.torsavio.master.antivirus.booster.cleaner1.view.ColorfulRingProgressView;
import com.torsavio.master.antivirus.booster.cleaner1.view.SildingFinishLayout;

public class SlidingLockActivity extends UnLockActivity implements View.OnClickListener {

    @Bind(R.id.crpv_ram_lock)
    ColorfulRingProgressView mCrpvRamLock;

    @Bind(R.id.fl_activity_screen_ram_lock)
    FrameLayout mFlActivityScreenRamLock;
    @Bind(R.id.battery_lock)
    ColorfulRingProgressView mBattery_view;
    @Bind(R.id.tv_battery_lock)
    TextView mTvBatteryLock;
    @Bind(R.id.fl_activity_screen_elec_lock)
    FrameLayout mFlActivityScreenElecLock;
    @Bind(R.id.crpv_storage_lock)
    ColorfulRingProgressView mCrpvStorageLock;
    @Bind(R.id.fl_activity_screen_stor_lock)
    FrameLayout mFlActivityScreenStorLock;
    /**
     * Results cached by the last updateStats call or battery broadcast; each is read back only
     * inside the method that sets it.
     */
    private int ramPercent;
    private long ramAvailable;
    private long ramTotal;
    private long ramUsed;
    private int storagePercent;
    private int batteryLevel;
    private int batteryScale;
    private int batteryPercent;
    @Bind(R.id.adView_lock)
    FrameLayout mAdViewLock;
    @Bind(R.id.ll_activity_screen_lock)
    LinearLayout mLlActivityScreenLock;

    //屏幕锁广告 图片
    private ImageView lockImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_DISMISS_KEYGUARD lets this window dismiss a non-secure keyguard so the screen shows
        // directly.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_sliding_lock);
        // Looked up by id rather than through ButterKnife; onResume hides it when a view is added
        // from the first ad branch.
        lockImage = (ImageView) findViewById(R.id.imageView3);

        // Binding must come before initViews, which uses the bound fields for listeners and text.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        bindListeners();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state promptly and the ring fills without waiting for a change.
        registerTimeReceiver();
        // The first refresh runs at once; later ones wait for ACTION_TIME_TICK, which the system
        // sends once a minute.
        updateStats(this);

    }

    @Override
    protected void onStart() {

        // Written on every start, not only on creation.
        PreferenceHelper.setInt("MDFIVEACTIVITY", SlidingLockActivity.this, 111);
        super.onStart();
    }

    @Bind(R.id.iv_setting_lock)
    ImageView mIvSettingLock;
    @Bind(R.id.tv_time_lock)
    TextView mTvTimeLock;
    @Bind(R.id.tv_data_lock)
    TextView mTvDataLock;
    @Bind(R.id.sildingFinishLayout_lock)
    SildingFinishLayout mSildingFinishLayoutLock;

    private void bindListeners() {
        mFlActivityScreenStorLock.setOnClickListener(this);
        mFlActivityScreenElecLock.setOnClickListener(this);
        mFlActivityScreenRamLock.setOnClickListener(this);

        //这个监听 主要实现手势滑动解锁屏幕
        mSildingFinishLayoutLock.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {

                // A completed swipe just finishes the activity, with no event or preference write.
                finish();
            }
        });
        //点击背景设置
        mIvSettingLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开三个哟
                Intent[] intents = new Intent[3];
                // Started together as one stack, so BatterySettingActivity shows on top and Back
                // walks through BatteryMainActivity to MainActivity.
                intents[0] = new Intent(SlidingLockActivity.this, MainActivity.class);
                intents[1] = new Intent(SlidingLockActivity.this, BatteryMainActivity.class);
                intents[2] = new Intent(SlidingLockActivity.this, BatterySettingActivity.class);
                startActivities(intents);
                finish();
            }
        });

        // Sent once per bindListeners call, so once per onCreate.
        EventTracker.getInstance(getApplicationContext()).sendEvent("屏幕浏览", "滑动锁屏界面");
    }

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(timeReceiver, filter);
    }

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                // A tick refreshes clock, date, RAM and storage together.
                updateStats(context);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Missing extras default to 0, and the level is scaled to a percent with
                // truncating integer division: level 45 with scale 50 gives 45 * 100 / 50 = 90.
                batteryLevel = intent.getIntExtra("level", 0);
                batteryScale = intent.getIntExtra("scale", 0);
                batteryPercent = batteryLevel * 100 / batteryScale;
                mTvBatteryLock.setText(batteryPercent + "%");
                mBattery_view.setPercent(batteryPercent);

            }
        }
    };

    private void updateStats(Context context) {
        long externalTotal = 0L;
        long externalUsed = 0L;
        mTvTimeLock.setText(DateFormatter.formatTime(System.currentTimeMillis()));
        mTvDataLock.setText(DateFormatter.formatDateWithWeekday(context, System.currentTimeMillis(), true));

        ramAvailable = ApkInstallChecker.getAvailableMemory(context);
        ramTotal = ApkInstallChecker.getTotalMemory(context);
        ramUsed = ramTotal - ramAvailable;
        // Multiplying before dividing keeps precision in long arithmetic: 3000 used of 4000 total
        // gives 300000 / 4000 = 75.
        ramPercent = (int) (ramUsed * 100 / ramTotal);
        mCrpvRamLock.setPercent(ramPercent);

        try {
            // Without external storage both external values stay 0, so only internal storage
            // counts.
            if (ApkInstallChecker.hasExternalStorage()) {
                externalUsed = ApkInstallChecker.getExternalStorageUsed();
                externalTotal = ApkInstallChecker.getExternalStorageTotal();
            }
            // Percent of combined used over combined total: 10 used of 32 external plus 20 used of
            // 32 internal gives 30 * 100 / 64 = 46 after truncation.
            storagePercent = (int) ((externalUsed + ApkInstallChecker.getInternalStorageUsed()) * 100 / (externalTotal + ApkInstallChecker.getInternalStorageTotal()));
        } catch (Exception e) {
            // Any exception from the storage queries shows the ring at 0 instead of failing the
            // update.
            storagePercent = 0;
            e.printStackTrace();
        }
        mCrpvStorageLock.setPercent(storagePercent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's default key handling,
        // including Back, never runs from here; the screen is left by swipe or by a tile.
        return false;
    }

    @Override
    protected void onResume() {

        a_2.a(getApplicationContext()).e(1);
        /**
         *  按逻辑来判断加载哪种类型的广告
         */
        boolean isAvailable = a_2.a(SlidingLockActivity.this).b(1);
        // Any exception while filling the ad container is swallowed, so super.onResume below is
        // always reached.
        try {

            // 有标准原生广告加载标准
            if (isAvailable) {
                // The container is cleared before the view is added, as on every resume, and the
                // corner launch image is hidden.
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adView_lock);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                View view = null;
                // 隐藏掉屏幕顶角启动图片
                lockImage.setVisibility(View.INVISIBLE);

                view = a_2.a(getApplicationContext()).a(1);
                frameLayout.removeAllViews();
                frameLayout.addView(view, layoutParams);
                EventTracker.getInstance(SlidingLockActivity.this).sendLabeledEvent("广告", "广告加载成功", "锁屏界面native");
            } else {
                // The fallback view may be null, and then the container keeps what it already
                // holds; the failure event is sent in either case.
                View view = a_2.a(getApplicationContext()).x();
                if (view != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adView_lock);
                    frameLayout.removeAllViews();
                    frameLayout.addView(view, layoutParams);
                }

                EventTracker.getInstance(SlidingLockActivity.this).sendLabeledEvent("广告", "广告加载失败", "锁屏界面native");
            }

        } catch (Exception e) {

        }

        super.onResume();
        a_2.a(getApplicationContext()).b();
    }
    @Override
    protected void onPause() {
        // Paired with the a_2 call made at the end of onResume.
        a_2.a(getApplicationContext()).c();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerReceiver from initViews; without it the receiver would keep a reference
        // to the destroyed activity.
        unregisterReceiver(timeReceiver);
    }

    @Override
    public void onClick(View v) {
        // Each tile logs its own event on the application context, opens one screen and finishes
        // the lock screen; the RAM tile opens MD5Activity.
        switch (v.getId()) {

            case R.id.fl_activity_screen_ram_lock:
                EventTracker.getInstance(AntiVirusApplication.instance).sendEvent("滑动锁屏界面", "点击扫描病毒按钮");
                startActivity(new Intent(this, MD5Activity.class));
                this.finish();
                break;
            case R.id.fl_activity_screen_elec_lock:
                EventTracker.getInstance(AntiVirusApplication.instance).sendEvent("滑动锁屏界面", "点击电量管理按钮");
                startActivity(new Intent(this, BatteryMainActivity.class));
                this.finish();
                break;
            case R.id.fl_activity_screen_stor_lock:
                EventTracker.getInstance(AntiVirusApplication.instance).sendEvent("滑动锁屏界面", "点击清理按钮");
                startActivity(new Intent(this, CleanMemoryActivity.class));
                this.finish();
                break;
            default:
                break;
        }
    }
}
