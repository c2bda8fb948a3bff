/*
 * Shows how much of the device's RAM is in use, lists running processes from largest to smallest,
 * and kills the background processes the user leaves checked. onCreate binds the views and sets up
 * the screen. If a stored clean_memory_finish flag is set, it opens the result screen right away.
 * Otherwise it reads the memory totals on the UI thread, scans and sorts processes on a background
 * thread, and fills the list, the wave and the clean button back on the UI thread. Tapping a
 * checkbox changes the ProcessInfo's checked state and the total shown on the button. Cleaning
 * sets the flag, animates the number and the wave downward, kills the checked packages into the
 * static selectedProcesses and releasedMemory, and opens the result screen when the number
 * animation ends.
 */
package com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdManager;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.ScanResultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service.DisplayNoticeService;
import com.torsavio.master.antivirus.booster.cleaner1.base.UnLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.MemoryProcessScanner;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.model.ProcessInfo;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.ProgressBarCircularIndeterminate;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.RiseNumberTextView;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.WaveAnimator;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.WaveView;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.SettingsStore;
import com.torsavio.master.antivirus.booster.cleaner1.util.ApkInstallChecker;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CleanMemoryActivity extends UnLockActivity implements View.OnClickListener {

    /**
     * These fields are filled by CleanMemoryActivity$$ViewBinder during ButterKnife.bind in
     * onCreate, so they are null before that call.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.wv)
    WaveView mWv;
    @Bind(R.id.tv_memory)
    RiseNumberTextView mTvMemory;
    @Bind(R.id.tv_memory_message)
    TextView mTvMemoryMessage;
    @Bind(R.id.ll_clean)
    LinearLayout mLlClean;
    @Bind(R.id.lv_process)
    ListView mLvProcess;
    @Bind(R.id.process_pb_loading)
    ProgressBarCircularIndeterminate mProcessPbLoading;
    @Bind(R.id.rl_process_loading)
    RelativeLayout mRlProcessLoading;
    @Bind(R.id.fl_item_content)
    FrameLayout mFlItemContent;
    @Bind(R.id.tv_clean_up)
    TextView mTvCleanUp;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.tv_ad_success)
    TextView mTvAdSuccess;
    @Bind(R.id.ll_second_in_rocket)
    LinearLayout mLlSecondInRocket;
    @Bind(R.id.rl_ad_top)
    RelativeLayout mRlAdTop;
    @Bind(R.id.ad_view_1)
    FrameLayout mAdView1;
    @Bind(R.id.tv_flash_install)
    TextView mTvFlashInstall;
    @Bind(R.id.ll_flash_ad)
    LinearLayout mLlFlashAd;
    @Bind(R.id.ll_ad)
    LinearLayout mLlAd;
    @Bind(R.id.sv_ad)
    RelativeLayout mSvAd;

    /**
     * Assigned by the scan thread and read on the UI thread by the adapter and updateCleanButton.
     * It stays null until the scan returns.
     */
    private List<ProcessInfo> processList;
    /**
     * Static, and replaced by a new list on each clean. It holds the entries whose packages were
     * killed, so other screens can read them without an instance of this activity.
     */
    public static List<ProcessInfo> selectedProcesses;

    /**
     * Created only after the scan finishes, so cleanMemory checks it for null.
     */
    private ProcessAdapter processAdapter;
    private WaveAnimator waveAnimator;

    /**
     * Byte counts. usedMemory is total minus available, and memoryPercent is the used share from 0
     * to 100.
     */
    private long availableMemory;
    private long totalMemory;
    private long usedMemory;
    private long checkedMemory;
    private int memoryPercent;
    private boolean isCleaned = false;

    /**
     * Static sum of the memSize of the processes killed in the last clean, in bytes. Example: two
     * checked entries of 30 MB and 20 MB give 50 MB.
     */
    public static long releasedMemory;

    private static boolean isLollipop;

    static {
        // Runs once when the class loads and selects which scanner startMemoryScan uses. API level
        // 21 and above counts as Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            isLollipop = true;
        else
            isLollipop = false;
    }
    /**
     * Set on each onStart and read by onClick to choose between launching the app and opening its
     * store listing.
     */
    private boolean isFlashInstalled=false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views have to be bound before initViews and the scan touch them. initViews also
        // creates waveAnimator, which the scan's UI callback uses later.
        setContentView(R.layout.activity_clean_memory);
        ButterKnife.bind(this);
        initViews();
        redirectIfCleanedRecently();
        AdManager.getInstance(getApplicationContext()).loadAd();

        EventTracker.getInstance(getApplicationContext()).logEvent("屏幕浏览","清理内存界面");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdManager.getInstance(getApplicationContext()).onResume();
    }

    @Override
    protected void onPause() {
        AdManager.getInstance(getApplicationContext()).onPause();


        super.onPause();
    }

    public void reportNotificationClick(){
        // The extra defaults to 1. Only the value 11, used for launches from the persistent
        // notification, logs an event.
        int notificationMarker = getIntent().getIntExtra("long_dispaly_notication_cl", 1);
        if (notificationMarker == 11){
            //常驻通知栏
            EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏", "点击清理内存");
        }
    }

    @Override
    protected void onStart() {

        reportNotificationClick();

        super.onStart();


        // Checked on every start, so the label is correct again after the user installs the app
        // while away from this screen.
        if(ApkInstallChecker.isInstalled(this,"com.apptool.flashlight27")){
            mTvFlashInstall.setText("Open");
            isFlashInstalled =true;
        }else{
            mTvFlashInstall.setText("Install");
            isFlashInstalled =false;
        }
    }

    private void redirectIfCleanedRecently() {
        // cleanMemory writes this flag. When it is set, no scan runs: the result screen opens with
        // clean_scan 21 and this screen finishes.
        boolean cleanedMemory = SettingsStore.getInstance(this).getBoolean("clean_memory_finish", false);
        if (cleanedMemory) {
            // 如果最近做过内存清理，直接跳转到结果布局页面
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("clean_scan", 21);
            startActivity(intent);
            finish();
        } else {
            startMemoryScan();
        }
    }

    private void startMemoryScan() {
        availableMemory = ApkInstallChecker.getAvailableMemory(this);
        totalMemory = ApkInstallChecker.getTotalMemory(this);
        usedMemory = totalMemory - availableMemory;
        // Example: total 4 GB and available 1 GB give used 3 GB, so the percentage is 3*100/4 =
        // 75.
        memoryPercent = (int) (usedMemory * 100 / totalMemory);
        // 执行数字变化动画
        animateMemoryNumber(mTvMemory, memoryPercent, 3500);
        // The button stays disabled until the scan callback has built the process list.
        mTvCleanUp.setEnabled(false);

        // Shows used over total, for example "3.00 GB/4.00 GB".
        mTvMemoryMessage.setText(Formatter.formatFileSize(this,usedMemory) + "/" + Formatter.formatFileSize(this,totalMemory));
        (new Thread() {
            @Override
            public void run() {
                Locale savedLocale = Locale.getDefault();
                // The scanner runs with the default locale forced to US. The previous default is
                // restored before sorting.
                Locale.setDefault(Locale.US);
                if (isLollipop)
                    processList = MemoryProcessScanner.scanProcessesLollipop(CleanMemoryActivity.this);
                else
                    processList = MemoryProcessScanner.scanProcessesLegacy(CleanMemoryActivity.this);
                Locale.setDefault(savedLocale);
                // 按照使用内存从高到低对进程列表进行排序
                Collections.sort(processList, new Comparator<ProcessInfo>() {
                    @Override
                    public int compare(ProcessInfo lhs, ProcessInfo rhs) {
                        int result = 0;
                        // Ordering comes from the sign of the size difference, and equal sizes
                        // return 0. Example: 80 MB against 20 MB returns -1, so the 80 MB entry
                        // comes first.
                        if (lhs.getMemSize() - rhs.getMemSize() > 0)
                            result = -1;
                        else if (lhs.getMemSize() - rhs.getMemSize() < 0)
                            result = 1;
                        return result;
                    }
                });
                // View updates have to happen on the UI thread, so the scan results are passed
                // back through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCleanButton();
                        animateWave(memoryPercent);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);
                        // The adapter is created only here because getCount reads processList,
                        // which is only assigned at this point.
                        processAdapter = new ProcessAdapter();
                        mLvProcess.setAdapter(processAdapter);
                        // An empty scan shows an ad at once and opens the result screen 500 ms
                        // later. A null list skips this branch.
                        if (processList != null && processList.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                                    intent.putExtra("clean_scan", 21);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                            showAd();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Logs whether ad slot 1 is ready, then calls showAd(1) in either case.
     */
    private void showAd(){

        boolean ready = AdManager.getInstance(getApplicationContext()).isAdReady(1);
        if(!ready){

            EventTracker.getInstance(getApplicationContext()).logAdEvent("广告","广告没有准备好","清理内存");

        }else{
            EventTracker.getInstance(getApplicationContext()).logAdEvent("广告","广告准备好","清理内存");

        }

        AdManager.getInstance(getApplicationContext()).showAd(1);
    }

    /**
     * Starts from the wave's current progress, so a new call continues from where the last one
     * stopped. The percent is scaled to 0–1, for example 75 becomes 0.75. cleanMemory passes 0 to
     * drain the wave.
     */
    private void animateWave(float percent) {
        float startValue = waveAnimator.getProgress();
        waveAnimator.setStartValue(startValue);
        waveAnimator.setEndValue(percent * 0.01f);
        waveAnimator.setDuration(1500);
        waveAnimator.start();
    }

    /**
     * Adds up memSize over the checked entries and shows it in whole megabytes using integer
     * division. Example: 52,428,800 bytes shows as 50M, and anything under 1,048,576 bytes shows
     * as 0M. With a null or empty list, the label has no total.
     */
    public void updateCleanButton() {
        checkedMemory = 0;
        if (processList != null && processList.size() > 0) {
            for (ProcessInfo info : processList) {
                if (info.isChecked())
                    checkedMemory += info.getMemSize();
            }
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button)
                    + " (" + checkedMemory / 1048576 + "M)");
        } else {
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button));
        }
    }

    public void animateMemoryNumber(RiseNumberTextView tv, int number, long duration) {
        // The target number and the duration are set before start so the animation uses them.
        tv.setNumber(number);
        tv.setDuration(duration);
        tv.start();
    }

    /**
     * Makes the toolbar the action bar with an up arrow and hooks up the click listeners. It
     * installs the list's entry animation and creates the wave animator. It shows the cleaning
     * area and hides the ad area.
     */
    private void initViews() {
        mToolbar.setTitle(R.string.clean_memory);
        setSupportActionBar(mToolbar);
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }


        mLlFlashAd.setOnClickListener(this);
        mTvFlashInstall.setOnClickListener(this);
        mTvCleanUp.setEnabled(false);

        mLvProcess.setLayoutAnimation(createEnterAnimation());
        mTvCleanUp.setOnClickListener(this);
        mWv.setColors(Color.parseColor("#1affffff"), Color.parseColor("#0fffffff"));
        waveAnimator = new WaveAnimator(mWv);

        mRlClean.setVisibility(View.VISIBLE);
        mSvAd.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. The flash row and the flash button share the
        // same handling.
        switch (v.getId()) {
            case R.id.tv_clean_up:
                onCleanButtonClick();
                if (AntiVirusApplication.adEnabled) {}
                // Logs the used and total memory as they were measured by the scan.
                EventTracker.getInstance(getApplicationContext()).logEvent("点击清理按钮","已经使用:"+Formatter.formatFileSize(this,usedMemory)+" 总的内存:"+Formatter.formatFileSize(this, totalMemory));


                break;
            case R.id.ll_flash_ad:
            case R.id.tv_flash_install:
                // Depends on isFlashInstalled from onStart. If the app is installed it is
                // launched. Otherwise the store listing opens only when the second install check
                // also returns false.
                if(isFlashInstalled){
                    ApkInstallChecker.launchApp(this,"com.apptool.flashlight27");
                }else{
                    if(!ApkInstallChecker.isInstalled(this,"com.apptool.flashlight27","AntiVirus")){
                        ApkInstallChecker.openStoreListing(this,"com.apptool.flashlight27", "AntiVirus");
                    }
                }
                break;
            default:

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The up arrow opens the main screen and finishes this one. Any other item returns false,
        // which leaves it to the default handling.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            result = true;
        }
        return result;
    }

    /*点击清理按钮执行的动作*/
    public void onCleanButtonClick() {
        cleanMemory();
    }

    public void cleanMemory() {
        // The list and the button are disabled first so the selection cannot change while the
        // clean runs.
        mLvProcess.setEnabled(false);
        mTvCleanUp.setEnabled(false);
        // Sets the flag that makes the next visit skip the scan.
        SettingsStore.getInstance(this).putBoolean("clean_memory_finish", true, 10);
        // The result screen opens from this animation's end callback, so finishing depends on the
        // number animation completing.
        // Counts down to the share of memory still used once the chosen apps' memory is freed.
        animateMemoryNumberWithEnd(mTvMemory,
                (int) ((usedMemory - checkedMemory) * 100 / totalMemory), 1500);
        // The wave drains to zero while the number counts down.
        animateWave(0f);
        // The exit animation replaces the entry animation, and then the adapter is invalidated so
        // the list lays out its rows again.
        mLvProcess.setLayoutAnimation(createExitAnimation());
        if (processAdapter != null)
            processAdapter.notifyDataSetInvalidated();
        // Packages are killed after the animations begin. The notice service starts last.
        killSelectedProcesses();
        Intent intent = new Intent(this, DisplayNoticeService.class);
        startService(intent);
    }

    /**
     * Each checked entry's package is passed to killBackgroundProcesses and added to a fresh
     * selectedProcesses list. releasedMemory is then recomputed from that list. When processList
     * is null, releasedMemory keeps its old value.
     */
    public void killSelectedProcesses() {
        isCleaned = true;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        selectedProcesses = new ArrayList<>();
        if (processList != null) {
            for (ProcessInfo info : processList) {
                if (info.isChecked()) {
                    manager.killBackgroundProcesses(info.getPackName());
                    selectedProcesses.add(info);
                }
            }
            releasedMemory = 0;
            for (ProcessInfo info : selectedProcesses) {
                releasedMemory += info.getMemSize();
            }

        }
    }

    /**
     * The same as animateMemoryNumber, but it adds a listener for the end of the animation. That
     * listener opens the result screen with clean_scan 21 and finishes this activity.
     */
    public void animateMemoryNumberWithEnd(RiseNumberTextView tv, int number, long duration) {
        tv.setNumber(number);
        tv.setDuration(duration);
        tv.start();
        tv.setOnEnd(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                intent.putExtra("clean_scan", 21);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Each row fades in over 300 ms while it slides from one row-width to the right into place
     * over 500 ms. The 0.5 delay staggers each row by half of the animation's duration.
     */
    private LayoutAnimationController createEnterAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(300);
        animationSet.addAnimation(alphaAnim);
        TranslateAnimation transAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        transAnim.setDuration(500);
        animationSet.addAnimation(transAnim);
        return new LayoutAnimationController(animationSet, 0.5f);
    }

    /**
     * Each row fades out over 700 ms while sliding seven row-widths to the left over 2000 ms.
     * Reverse order starts with the last row, and each row is delayed by 0.17 of the animation's
     * duration.
     */
    private LayoutAnimationController createExitAnimation() {

        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
        alpha.setDuration(700);
        animationSet.addAnimation(alpha);

        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -7,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0
        );
        translate.setDuration(2000);
        animationSet.addAnimation(translate);

        // The listener is attached to the set handed to the controller. When that animation ends,
        // an ad is shown.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0.17f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    /**
     * Holds the child views of one row so a recycled row does not need to look them up again.
     */
    class ProcessViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    /**
     * Reads processList directly, so it must only be created after the scan has assigned that
     * list.
     */
    private class ProcessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return processList.size();
        }

        @Override
        public Object getItem(int position) {
            return processList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProcessViewHolder holder;
            final ProcessInfo info = processList.get(position);
            // A recycled row already carries its holder as a tag. A new row is inflated and its
            // holder is stored as that tag.
            if (convertView != null) {
                holder = (ProcessViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_process_freeable, null);
                holder = new ProcessViewHolder();
                holder.icon = convertView.findViewById(R.id.iv_process_icon);
                holder.name = convertView.findViewById(R.id.tv_item_process_name);
                holder.size = convertView.findViewById(R.id.tv_item_process_size);
                holder.checkBox = convertView.findViewById(R.id.cb_process);
                convertView.setTag(holder);
            }

            holder.icon.setImageDrawable(info.getAppIcon());

            int MAX_LENGTH = 16;
            String realName = info.getAppName();
            // Names longer than 16 characters are cut. Example: a 19-character name keeps its
            // first 16 characters.
            if (realName.length() > MAX_LENGTH) {
                realName = info.getAppName().substring(0, MAX_LENGTH);
            }
            holder.name.setText(realName);
            holder.size.setText(Formatter.formatFileSize(getApplicationContext(), info.getMemSize()) + "");

            if (info.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The listener is set again on every bind so that a recycled row toggles the entry now
            // shown in it. Each tap flips the checkbox and the model together, then recalculates
            // the button total.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isChecked()) {
                        holder.checkBox.setChecked(false);
                        info.setChecked(false);
                        updateCleanButton();
                    } else {
                        holder.checkBox.setChecked(true);
                        info.setChecked(true);
                        updateCleanButton();
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the main screen and finishes this one. Every key is then also passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
