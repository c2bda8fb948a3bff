/*
 * Runs the junk scan-and-clean screen. A CleanController scans and reports through listener
 * callbacks, which post messages to a Handler; the Handler then updates the path text, the size
 * counter and the wave. When the scan ends with nothing found, the finish sequence plays at once.
 * Otherwise the clean button deletes the items' files on a new thread while a count-down, a wave
 * drain and an item slide-out play, and the end of the count-down starts the finish sequence. That
 * sequence is a chain of animation listeners: scale-in, check mark, move and shrink, then a bottom
 * panel that brings in the banner, the interstitial and a recommendation card. Fields bound by
 * ButterKnife and fields looked up in findViews refer to the same views, and both sets are used.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsavio.master.antivirus.booster.cleaner1.AppConfig;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.a.AdHelper;
import com.torsavio.master.antivirus.booster.cleaner1.a.AppLauncher;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.data.StorageThreshold;
import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.CacheCleanView;
import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.ResidualCleanView;
import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.ThumbnailCleanView;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.WaveAnimator;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.WaveView;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.storage.DateUtils;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.DimenUtil;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.CleanController;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.FileSizeFormatter;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.JunkApkDetailView;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.CheckView;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.CleanBaseView;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.countview.CounterView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class JunkCleanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three are filled by readScreenMetrics during onCreate. Being static, they hold the
     * values from the most recently created instance and stay 0 until one is created.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    private WaveView waveView;

    private RelativeLayout toolLayout;
    private RelativeLayout headerLayout;
    private CounterView sizeCounter;
    private TextView sizeTypeText;
    private TextView scanDirText;
    private ScrollView itemScroll;
    private LinearLayout itemContainer;
    private Button cleanButton;
    private Button cleanCompleteButton;
    private Button stopScanButton;
    private RelativeLayout contentLayout;
    private LinearLayout finishLayout;

    private RelativeLayout toolLayoutBg;
    /**
     * onCancel sets this flag so that later ticks post nothing. Handling any MSG_SCAN_UPDATE
     * clears it again, including the message that onCancel itself posts.
     */
    private boolean cancelled = false;
    private CleanController junkScanner;
    private List<CleanBaseView> junkItems;


    private WaveAnimator waveAnimator;
    /**
     * startDeleteFiles only ever adds to this value, summing the items' getSize results.
     * startSizeCounter counts down from it, and updateSizeTexts shows it.
     */
    private long selectedSize;
    /**
     * These are the what codes that handler dispatches on. onTick posts 0 and 2, onCancel posts 0,
     * and onDone posts 1.
     */
    private final int MSG_SCAN_UPDATE = 0;
    private final int MSG_SCAN_DONE = 1;
    private final int MSG_WAVE = 2;


    /**
     * This is the byte total the scan must pass before the next wave step, starting at 1 MiB. It
     * triples each time it is passed, so steps come at 1, 3, 9, 27 MiB and so on.
     */
    private long sizeStep = 1048576L;

    private DecimalFormat sizeFormat;

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_titile_main)
    TextView tvTitileMain;
    @Bind(R.id.rl_tool)
    RelativeLayout rlTool;
    @Bind(R.id.tv_clean_size)
    CounterView tvCleanSize;
    @Bind(R.id.tv_clean_size_type)
    TextView tvCleanSizeType;
    @Bind(R.id.flyt_cleanable_size)
    RelativeLayout flytCleanableSize;
    @Bind(R.id.tv_scan_dir)
    TextView tvScanDir;
    @Bind(R.id.rlyt_clean_junk_size_header)
    RelativeLayout rlytCleanJunkSizeHeader;
    @Bind(R.id.rlyt_clean_junk_header)
    RelativeLayout rlytCleanJunkHeader;
    @Bind(R.id.llyt_clean_item)
    LinearLayout llytCleanItem;
    @Bind(R.id.sv_clean_item)
    ScrollView svCleanItem;
    @Bind(R.id.fl_junk_content_part)
    FrameLayout flJunkContentPart;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    @Bind(R.id.btn_junk_clean)
    Button btnJunkClean;
    @Bind(R.id.btn_junk_clean_comp)
    Button btnJunkCleanComp;
    @Bind(R.id.btn_junk_scan_stop)
    Button btnJunkScanStop;
    @Bind(R.id.rlBtnBg)
    RelativeLayout rlBtnBg;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.tv_clean_finish_size2)
    TextView tvCleanFinishSize2;
    @Bind(R.id.iv_clean_finish_cir)
    ImageView ivCleanFinishCir;
    @Bind(R.id.iv_clean_finish_ok)
    ImageView ivCleanFinishOk;
    @Bind(R.id.check_view)
    CheckView checkView;
    @Bind(R.id.ll_clean_bootom_finish_new)
    LinearLayout llCleanBootomFinishNew;
    @Bind(R.id.fl_junk_finish)
    LinearLayout flJunkFinish;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.wv_clean)
    WaveView wvClean;
    @Bind(R.id.tv_clean_finish_size)
    TextView tvCleanFinishSize;
    @Bind(R.id.cv_recomment_superclean)
    CardView cvRecommentSuperclean;
    @Bind(R.id.ll_cf_topcolor)
    LinearLayout llCfTopcolor;
    @Bind(R.id.ll_custom_dialog)
    LinearLayout llCustomDialog;
    /**
     * This is the first child of the window's content frame. setupStatusBar sets it and colors it,
     * and slideBottomPanel repaints it when the finish panel has slid in.
     */
    private View contentRootView;

    /**
     * The Handler is built while the activity is constructed, so it is bound to that thread's
     * looper and handleMessage runs there. The scan listener posts here instead of calling the
     * update methods itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what code other than the three constants is ignored.
            switch (msg.what) {
                case MSG_SCAN_UPDATE:
                    updateScanProgress();
                    break;
                case MSG_SCAN_DONE:
                    onScanComplete();
                    break;
                case MSG_WAVE:
                    updateWaveProgress(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_junknew);
        // bind has to follow setContentView, because the binder's findRequiredView throws unless
        // the layout already holds every bound id.
        ButterKnife.bind(this);
        com.bestgo.adsplugin.ads.a_2.a(AntiVirusApplication.appContext).e(0);
        setupStatusBar();
        readScreenMetrics();
        // The order of these calls matters. addItemViews needs itemContainer from findViews and
        // junkItems from createJunkItems, and startScan needs junkScanner and waveView before the
        // scan can call back.
        findViews();
        createJunkItems();
        bindClickListeners();
        addItemViews();
        startScan();
    }

    private void setupStatusBar() {
        Window window = getWindow();
        // With a translucent status bar the layout would draw under it. setFitsSystemWindows on
        // the root view pads the content back down, and the root's background fills the strip
        // behind the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        // Child 0 of the content frame is the root of the layout that onCreate passed to
        // setContentView.
        contentRootView = contentView.getChildAt(0);
        if (contentRootView != null) {
            contentRootView.setFitsSystemWindows(true);
        }
        contentRootView.setBackgroundColor(Color.parseColor("#ff6f00"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 更新扫描中状态
     */
    private void updateScanProgress() {
        // The path and the total are read from the scanner when the message is handled, not when
        // it was posted. If several ticks queue up, each one therefore shows the latest values.
        String path = junkScanner.getCurrentPath();
        scanDirText.setText(getResources().getString(R.string.scanning_file) + path);
        // All four items are reset on every progress message before the total is redrawn.
        resetItemStates();
        cancelled = false;
        updateSizeTexts(junkScanner.getTotalSize());
    }

    /**
     * 扫描完成
     */
    private void onScanComplete() {
        stopScanButton.setVisibility(View.GONE);
        scanDirText.setText(R.string.junk_scan_comp);
        // Every item gets onScanFinished before the final size is written.
        for (CleanBaseView item : junkItems) {
            item.onScanFinished();
        }
        updateSizeTexts(junkScanner.getTotalSize());
        // A total of 0 means there is nothing to clean, so the finish panel plays at once and the
        // complete button takes the clean button's place. Otherwise the clean button appears and
        // nothing more happens until it is tapped.
        if (junkScanner.getTotalSize() == 0) {
            if (DateUtils.getDateAsInt() > StorageThreshold.getThreshold(getApplicationContext())) {
                if (!com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).b(0)) {
                    com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).e(0);
                }
            }
            showFinishPanel();
            cleanButton.setVisibility(View.GONE);
            cleanCompleteButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setBackgroundResource(R.drawable.button_shape);
        }
    }

    /**
     * This is reached from onScanComplete when the total is 0, and from the counter's finish
     * listener after a clean. It swaps the scan content for the finish layout, then starts the
     * chain playFinishAnimation, playCheckAnimation, slideBottomPanel, where each step starts from
     * the previous step's end listener.
     */
    private void showFinishPanel() {
        contentLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        toolLayoutBg.setBackgroundResource(R.drawable.actionbar_background);
        playFinishAnimation();
    }

    private void playFinishAnimation() {
        // The animation grows from 20% to full size about the view's center. setFillAfter keeps
        // the final frame once it ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(AppConfig.refreshInterval);
        ivCleanFinishOk.startAnimation(scaleAnimation);
        tvCleanFinishSize.startAnimation(scaleAnimation);
        // One animation object drives both views. Its listener is attached after startAnimation
        // but within the same main-thread call, before any frame runs, so onAnimationEnd still
        // fires.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // playCheckAnimation runs only when CheckView reports its end through this
                // listener.
                checkView.start();
                checkView.setEndListener(new CheckView.CheckEndListener() {
                    @Override
                    public void onEnd() {
                        playCheckAnimation();
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void playCheckAnimation() {
        // x, y and s are computed but never read. Only x_offset and y_offset move the check view
        // up and left.
        int x = DimenUtil.dpToPx(AntiVirusApplication.appContext, 100);
        int x_offset = DimenUtil.dpToPx(AntiVirusApplication.appContext, 110);
        int y = DimenUtil.dpToPx(AntiVirusApplication.appContext, 120);
        int y_offset = DimenUtil.dpToPx(AntiVirusApplication.appContext, 130);
        int s = DimenUtil.dpToPx(AntiVirusApplication.appContext, 140);
        // The check view moves 110 dp left and 130 dp up from where it sits. It runs together with
        // balloonscale3 in a set built with shareInterpolator false, so each part keeps its own
        // LinearInterpolator.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -x_offset, 0, -y_offset);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(AppConfig.refreshInterval);
        translateAnimation.setInterpolator(new LinearInterpolator());
        Animation animation = AnimationUtils.loadAnimation(AntiVirusApplication.appContext, R.anim.balloonscale3);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(AppConfig.refreshInterval);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(translateAnimation);
        // setDuration on the set is pushed down to its children. All of them use
        // AppConfig.refreshInterval in any case.
        animationSet.setDuration(AppConfig.refreshInterval);
        checkView.startAnimation(animationSet);
        // tvCleanFinishSize shrinks to nothing while tvCleanFinishSize2 grows to 90%. Both hold
        // the same text from updateSizeTexts, so the message appears to shrink and regrow. The end
        // of the second scale leads to slideBottomPanel.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(AppConfig.refreshInterval);
        tvCleanFinishSize.startAnimation(scaleAnimation);
        tvCleanFinishSize2.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.2f, 0.9f, 0.2f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setDuration(AppConfig.refreshInterval);
        tvCleanFinishSize2.startAnimation(scaleAnimation2);
        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideBottomPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void slideBottomPanel() {
        long timeNow = System.currentTimeMillis();
        // The time this result panel appeared is stored under junkclean_click_time.
        ConfigPrefs.putLongWithContext(JunkCleanActivity.this, "junkclean_click_time", timeNow);
        EventTracker.getInstance(getApplicationContext())
                .trackEvent("清理界面", "扫描结束弹出结果页面");
        llCleanBootomFinishNew.setVisibility(View.VISIBLE);
        // The panel slides from 620 dp to 170 dp below its laid-out spot. Fill-after is not set,
        // so once the animation ends the panel jumps back to its layout position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                DimenUtil.dpToPx(AntiVirusApplication.appContext, 620),
                DimenUtil.dpToPx(AntiVirusApplication.appContext, 170));
        translateAnimation.setDuration(AppConfig.refreshInterval);
        translateAnimation.setInterpolator(new LinearInterpolator());
        llCleanBootomFinishNew.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the slide are the top bars recolored, the banner placed into
                // flGoogleMar10 and the interstitial requested. The card's visibility is then set
                // through the isRecommend_superclean key, which onViewClicked sets to false.
                llCfTopcolor.setBackgroundResource(R.drawable.actionbar_background);
                contentRootView.setBackgroundResource(R.drawable.actionbar_background);
                AdHelper.showBannerWithTag(flGoogleMar10, "JUNK_CLEAN",0);
                AdHelper.showInterstitial("junkclean全屏",0);
                AppLauncher.setVisibleIfEnabled(cvRecommentSuperclean, "isRecommend_superclean");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 点击一键清理后的反应
     */
    private void startDeleteFiles() {
        // hand over the list of items to be cleaned and let it clean them

        cleanButton.setEnabled(false);
        // The button is disabled first, so a second tap cannot start another delete thread or add
        // the sizes into selectedSize again.
        cleanButton.setBackgroundResource(R.mipmap.release_complete_bg);
        // Expanded item lists are collapsed and their arrows reset before the items slide out.
        for (CleanBaseView item : junkItems) {
            if (item.expander.isExpanded()) {
                item.expander.collapse();
                item.arrowView.setImageResource(R.mipmap.junk_details_open);
            }
        }

        // Sums the chosen items' sizes (an unchosen item gives 0); the counter and the finish
        // labels show this sum.
        for (CleanBaseView item : junkItems) {
            selectedSize += item.getSize();
        }
        updateSizeTexts(selectedSize);
        // Deletion runs on a new plain thread so the main thread can play the exit animations at
        // the same time. Nothing waits for this thread, so the finish panel can appear before
        // deletion ends.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // currentThreadTimeMillis measures this thread's CPU time rather than wall time,
                // so the logged cost leaves out time spent blocked on file I/O.
                long startTime = SystemClock.currentThreadTimeMillis();
                Log.w("MyFotoLog", "开始删除文件");
                for (CleanBaseView baseView : junkItems)
                    baseView.deleteFiles();
                long endTime = SystemClock.currentThreadTimeMillis();
                long cost = endTime - startTime;
                Log.w("MyFotoLog", "删除文件耗时" + cost);
            }
        };
        thread.start();
        runExitAnimations();

    }

    /**
     * 清理时需要的动画
     */
    private void runExitAnimations() {
        // All three animations start together. Only the counter's finish listener leads on to the
        // finish panel.
        startSizeCounter();
        finishWaveAnimation();
        animateItemsOut();
    }

    /**
     * 垃圾清理时选项列表向左移出屏幕
     */
    private void animateItemsOut() {
        int itemCount = itemContainer.getChildCount();
        // The loop runs from the last child to the first. Each child's delay comes from its index,
        // though, so the loop order does not set the order of motion.
        for (int i = itemCount - 1; i >= 0; i--) {
            animateItemOut(itemContainer.getChildAt(i), i);
        }
    }

    /**
     * 单个选项的动画载入
     *
     * @param child 选项
     * @param index 索引
     */
    private void animateItemOut(View child, int index) {
        // Each child slides left by its own width. The delay is (count - index) * 250 ms: with 4
        // children, index 3 starts at 250 ms and index 0 at 1000 ms, so the top item leaves last.
        ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationX", 0, -child.getWidth());
        animator.setDuration(500);
        animator.setStartDelay((itemContainer.getChildCount() - index) * 250);
        animator.start();
    }

    /**
     * 配置动画结束时波浪的进度
     */
    private void finishWaveAnimation() {
        // Starting from the wave's current progress avoids a jump. The wave drains to 0 over 1250
        // ms and is then hidden.
        float fromValue = waveAnimator.getProgress();
        waveAnimator.setStartValue(fromValue);
        waveAnimator.setEndValue(0F);
        waveAnimator.setDuration(1250);
        waveAnimator.setEndListener(new WaveAnimator.WaveEndListener() {
            @Override
            public void onWaveEnd() {
                waveView.setShowWave(false);
            }
        });
        waveAnimator.start();
    }

    /**
     * 清理时大小数字递减为零的计数动画
     */
    private void startSizeCounter() {
        long size = selectedSize;
        sizeCounter.setAutoStart(false);
        sizeCounter.setOnTextFinishChange(new CounterView.CounterFinishListener() {
            @Override
            public void onFinish() {
                // When the count reaches 0, the header fades to junk_clean_bg and the finish
                // sequence starts.
                ColorDrawable newColorDrawable = new ColorDrawable(getResources().getColor(R.color.junk_clean_bg));
                transitionBackground(headerLayout, newColorDrawable);
                if (DateUtils.getDateAsInt() > StorageThreshold.getThreshold(getApplicationContext())) {
                    if (!com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).b(0)) {
                        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).e(0);
                    }
                }
                showFinishPanel();
            }
        });

        float startValue = FileSizeFormatter.getSizeValue(size);
        sizeCounter.setStartValue(startValue);
        sizeCounter.setEndValue(0f);
        // For example, a start of 54.0 gives 54/27 = 2.0. Rounded to two places and negated this
        // is -2.0, so the counter takes about 27 steps of 50 ms, roughly 1.35 s, to reach 0.
        float increment = startValue / 27;
        // new BigDecimal(float) keeps the float's exact binary value, and setScale then rounds it
        // half-up to two decimal places.
        BigDecimal exactIncrement = new BigDecimal(increment);
        increment = exactIncrement.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        increment = -1 * increment;
        sizeCounter.setIncrement(increment);
        sizeCounter.setTimeInterval(50);
        sizeCounter.start();
    }

    /**
     * TransitionDrawable cross-fades layer 0, the old background, into layer 1 over 500 ms. If the
     * view has no background, the new drawable is not applied at all.
     */
    private void transitionBackground(View view, Drawable target) {
        Drawable from = view.getBackground();
        if (from != null) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{from, target});
            view.setBackgroundDrawable(transition);
            transition.startTransition(500);
        }
    }

    /**
     * 更新波浪进度
     */
    private void updateWaveProgress(Message message) {
        float fromValue = waveAnimator.getProgress();
        waveAnimator.setStartValue(fromValue);
        // arg1 is a percentage, 10 to 70 as posted by onTick, so the wave's end value is 0.1 to
        // 0.7. Starting from the current progress keeps each step continuous with the last.
        waveAnimator.setEndValue(message.arg1 * 0.01f);
        waveAnimator.setDuration(1000);
        waveAnimator.start();
    }

    /**
     * 重置状态
     */
    private void resetItemStates() {
        for (int i = 0; i < junkItems.size(); i++) {
            junkItems.get(i).reset();
        }
    }

    private void updateSizeTexts(long size) {
        // split the formatted size into its number and its unit letters
        String sizeText = FileSizeFormatter.formatSize(size);
        char[] chars = sizeText.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char ch = chars[i];
            // Only ASCII letters count as unit characters. For a text such as 12.5MB, the unit is
            // MB and the number is 12.5; digits and the point stay in the number.
            boolean isLowerCasePoint = (('a' <= ch) && (ch <= 'z'));
            boolean isUpperCasePoint = (('A' <= ch) && (ch <= 'Z'));
            if (isLowerCasePoint || isUpperCasePoint) {
                stringBuilder.append(ch);
            }
        }
        String unit = "";
        if (stringBuilder != null) {
            unit = stringBuilder.toString();
        }
        sizeTypeText.setText(unit);
        String sizeNumber = sizeText.replaceAll("[a-zA-Z]", "");

        // The number goes to sizeCounter, which is also bound as tvCleanSize. Both finish labels
        // get the whole phrase now, so they already hold it when the finish animations reveal
        // them.
        sizeCounter.setText(sizeNumber);

        tvCleanFinishSize.setText(getString(R.string.cleaned) + " " + sizeNumber + " " + unit + " " + getString(R.string.files));
        tvCleanFinishSize2.setText(getString(R.string.cleaned) + " " + sizeNumber + " " + unit + " " + getString(R.string.files));
    }

    private void startScan() {
        itemScroll.setVisibility(View.VISIBLE);
        // The animator must exist before junkScanner.startScan below, because onTick reads it.
        waveAnimator = new WaveAnimator(waveView);

        // Capping the level at 7 keeps arg1 at 70 at most.
        final int maxWaveLevel = 7;
        // this listener responds to incoming data
        // from the junk scanner
        junkScanner.setScanListener(new CleanController.ScanListener() {
            @Override
            public void onTick() {
                if (!cancelled) {
                    // Clearing ready before posting means this listener posts no further wave
                    // message until ready is true again. When the total has not passed sizeStep,
                    // ready is set back to true at once.
                    if (waveAnimator.ready) {
                        waveAnimator.setReady(false);
                        long size = junkScanner.getTotalSize();
                        // creating a message to tell the handler to update the wave
                        Message waveMessage = Message.obtain(handler, MSG_WAVE);
                        if (size > sizeStep) {
                            // The level comes from sizeStep, not from the total. Steps at 1 and 3
                            // MiB give level 1 and arg1 10, 9 MiB gives 20, and 27 MiB gives 30;
                            // after each step the next threshold is three times larger.
                            int sizeLevel = getSizeLevel(sizeStep / 1024L / 1024L);
                            waveMessage.arg1 = 10 * ((sizeLevel < maxWaveLevel) ? sizeLevel : maxWaveLevel);
                            sizeStep *= 3;

                            waveMessage.sendToTarget();
                        } else
                            waveAnimator.setReady(true);
                    }
                    // creating a message to tell the handler to update the scan progress
                    Message scanMessage = Message.obtain(handler, MSG_SCAN_UPDATE);
                    // Scan progress is posted on every tick that is not cancelled, whether or not
                    // a wave step was posted.
                    scanMessage.sendToTarget();
                }
            }

            @Override
            public void onCancel() {
                // Only the first cancel posts a message, and cancelled stops ticks from posting
                // until updateScanProgress clears the flag.
                if (!cancelled) {
                    cancelled = true;
                    // creating a message to tell the handler to update the scan progress
                    Message message = Message.obtain(handler, MSG_SCAN_UPDATE);
                    message.sendToTarget();
                }
            }

            @Override
            public void onDone() {
                // All queued progress and wave messages are dropped first, so none of them is
                // handled after MSG_SCAN_DONE and overwrites the final texts.
                handler.removeCallbacksAndMessages(null);
                Message message = Message.obtain(handler, MSG_SCAN_DONE);
                message.sendToTarget();
            }
        });
        // The scan starts only once the listener and waveAnimator are in place.
        junkScanner.startScan();
    }

    int stepIndex;

    /**
     * 按 3 的倍数计算大小所处的层级
     *
     * @param sizeMb : 大小（MB）
     * @return : 层级
     */
    private int getSizeLevel(long sizeMb) {
        // For example, 1 or 3 MB gives 1, 9 MB gives 2, and 27 MB gives 3. The loop stops once n/3 is
        // 1 or less.
        long n = sizeMb;
        int level = 0;
        // 0 MB also gives level 1, because the loop body never runs.
        while (n / 3 > 1) {
            n /= 3;
            level++;
        }
        level++;
        return level;
    }

    private int scanRound = 0;

    private void addItemViews() {
        for (int i = 0; i < junkItems.size(); i++) {
            // Rows are added in list order: cache, thumbnail, residual, then APK.
            itemContainer.addView(junkItems.get(i).rootView);
        }
    }

    private void bindClickListeners() {
        // All four views send their clicks to onClick, which switches on the view id.
        cleanButton.setOnClickListener(this);
        cleanCompleteButton.setOnClickListener(this);
        stopScanButton.setOnClickListener(this);
        toolLayout.setOnClickListener(this);
    }

    private void createJunkItems() {
        // All four items are built on the one CleanController that startScan later runs and that
        // onDestroy stops.
        junkScanner = new CleanController(this);
        junkItems = new ArrayList<>();
        junkItems.add(new CacheCleanView(getBaseContext(), junkScanner));
        junkItems.add(new ThumbnailCleanView(getBaseContext(), junkScanner));
        junkItems.add(new ResidualCleanView(getBaseContext(), junkScanner));
        junkItems.add(new JunkApkDetailView(getBaseContext(), junkScanner));
        sizeFormat = new DecimalFormat();
        sizeFormat.applyPattern("0.00");
    }

    private void findViews() {
        toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
        headerLayout = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);

        waveView = (WaveView) findViewById(R.id.wv_clean);
        sizeCounter = (CounterView) findViewById(R.id.tv_clean_size);
        sizeTypeText = (TextView) findViewById(R.id.tv_clean_size_type);
        scanDirText = (TextView) findViewById(R.id.tv_scan_dir);
        itemScroll = (ScrollView) findViewById(R.id.sv_clean_item);
        itemContainer = (LinearLayout) findViewById(R.id.llyt_clean_item);
        cleanButton = (Button) findViewById(R.id.btn_junk_clean);
        cleanCompleteButton = (Button) findViewById(R.id.btn_junk_clean_comp);
        stopScanButton = (Button) findViewById(R.id.btn_junk_scan_stop);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        finishLayout = (LinearLayout) findViewById(R.id.fl_junk_finish);
        // rl_tool is looked up a second time, so toolLayoutBg and toolLayout are the same view.
        toolLayoutBg = (RelativeLayout) findViewById(R.id.rl_tool);
        // The finish layout stays hidden until showFinishPanel shows it.
        finishLayout.setVisibility(View.GONE);
    }

    private void readScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
    }

    private void stopScan() {
        junkScanner.stopScan();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_tool:
                // The back bar and the complete button both call onBackPressed, which this class
                // overrides.
                onBackPressed();
                EventTracker.getInstance(this).trackEvent("垃圾文件清理界面", "返回");
                break;
            case R.id.btn_junk_clean:
                startDeleteFiles();
                EventTracker.getInstance(this).trackEvent("垃圾文件清理界面", "清理");
                break;
            case R.id.btn_junk_clean_comp:
                onBackPressed();
                EventTracker.getInstance(this).trackEvent("垃圾文件清理界面", "返回");
                break;
            case R.id.btn_junk_scan_stop:
                stopScan();
                EventTracker.getInstance(this).trackEvent("垃圾文件清理界面", "停止扫描");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scanner is also stopped here, so a scan still running when the activity is destroyed
        // is ended.
        junkScanner.stopScan();//结束的时候回将扫描线程真正结束
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @OnClick(R.id.cv_recomment_superclean)
    public void onViewClicked() {
        // This handler is wired by the generated binder through a debouncing listener. Writing
        // false under isRecommend_superclean affects the key that slideBottomPanel passes when it
        // sets the card's visibility.
        AppLauncher.launchOrOpenStore(AppLauncher.getPackageById(1));
        ConfigPrefs.putBoolean("isRecommend_superclean", false);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this method does not finish the activity itself;
        // it only calls MainActivity.launch.
        MainActivity.launch(this);
    }
}
