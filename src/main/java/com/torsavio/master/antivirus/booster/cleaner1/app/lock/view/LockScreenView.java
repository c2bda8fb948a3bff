/*
 * Shows a lock screen over a locked app and checks the password typed into it. It builds either a
 * numeric keypad or a pattern grid, themed from JSON saved in the default shared preferences, and
 * falls back to the plain look when no theme is saved or a theme cannot be loaded. The saved
 * keypad type ("default_keypad_type": 0 for numeric, otherwise pattern, default 1) is shared
 * state: initView, the menu's switch item, onVisibilityChanged and the settings receiver all read
 * it and hand it to applyKeypad, which writes it back. While attached, the view listens for local
 * settings broadcasts and for the system close-dialogs broadcast, which hides it on Home, recent
 * apps or voice interaction. A correct entry plays a scale-and-fade, sends the package name in a
 * local broadcast and saves the keypad type. When the view was shown from the notification, it
 * also stops DetectorService.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.ResetPasswordActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.PasswordEntryListener;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockSession;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockCompat;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockServiceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.ThemeDrawableUtils;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.LockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.StealthLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.controller.TactileLockController;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.entity.NumberEntity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.entity.PatternEntity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.LockPatternView;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.PasswordKeypadView;
import com.torsavio.master.antivirus.booster.cleaner1.view.ThemeLockPatternView;
import com.torsavio.master.antivirus.booster.cleaner1.view.ThemePasswordKeypadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own PasswordEntryListener: configureNumberKeypad and configurePatternView register
 * this view, so both keypad kinds report entries to onPasswordEntered.
 */
public class LockScreenView extends RelativeLayout implements PasswordEntryListener {

    /**
     * Static, so its value is shared by every instance in the process; onPasswordEntered sets it
     * to true on a correct password, and nothing in this class sets it back to false.
     */
    public static boolean unlocked = false;
    /**
     * Non-null only between registerSettingsReceiver and unregisterSettingsReceiver; the null
     * checks in those methods keep it registered at most once.
     */
    private SettingsChangeReceiver settingsReceiver;
    /**
     * Keypad last built by applyKeypad. The settings receiver and updateKeypadLabel read this
     * field, while onPasswordEntered and the menu read child 0 of the container; both name the
     * same view, because applyKeypad empties the container and then adds only this one.
     */
    private View keypadView;
    /**
     * Plain 500 ms fade from opaque to transparent, built in initView and run by hideWithAnimation
     * as a layout animation.
     */
    AnimationSet fadeOutAnimation = null;
    LayoutAnimationController layoutAnimation = null;
    /**
     * Restores full alpha and sets the view GONE when the fade finishes; hideWithAnimation
     * installs it again each time, because onPasswordEntered replaces the layout animation
     * listener with its own.
     */
    Animation.AnimationListener fadeOutListener = null;

    /**
     * Set through setLockedPackage and sent as an extra in the local unlock broadcast; it stays
     * null if setLockedPackage was never called.
     */
    private String packageName;
    /**
     * Null whenever the receiver is not registered; registerHomeWatcher and unregisterHomeWatcher
     * use that as their guard.
     */
    private HomeWatcherReceiver homeWatcher = null;
    private String label;
    /**
     * Popup menu under the "more" button; it is shown and hidden by scaling both axes between 0
     * and 1 over 200 ms.
     */
    private LinearLayout menuLayout;

    /**
     * The whole hierarchy is built here, so the preferences as they stand at construction decide
     * which keypad appears first.
     */
    public LockScreenView(final Context context) {
        super(context);
        initView();
    }


    private void initView() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout, which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.lock_screen_layout, this);

        LinearLayout container = findViewById(R.id.container);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // 0 selects the numeric keypad and any other value selects the pattern grid; a missing key
        // defaults to 1, the pattern grid.
        int defaultKeypadType = prefs.getInt("default_keypad_type", 1);

        // Theme JSON for the chosen keypad type; null means the plain default look.
        String themeData = null;
        if (defaultKeypadType == 0) {//数字键盘
            themeData = prefs.getString("num_theme", null);
        } else {//手势键盘
            themeData = prefs.getString("pattern_theme", null);
        }
        // Builds the keypad, adds it to the container and writes the keypad type back to
        // preferences, so any value other than 0 is saved as 1 from here on.
        applyKeypad(context, container, themeData, defaultKeypadType);

        //初始化菜单布局
        menuLayout = findViewById(R.id.menu);
        // Starting GONE makes the first tap on "more" take the show branch, because isShown() is
        // false; that branch then makes the menu visible when its grow animation starts.
        menuLayout.setVisibility(GONE);//开始不显示,以显示动画

        //重设密码
        String recoveryEml = prefs.getString("security_email", null);
        // onPasswordEntered checks the first password for the pattern keypad and the second for
        // the numeric one, hence the local names pattern and pin.
        String pattern = AppLockManager.getInstance(context).getfirstPasswrod();
        String pin = AppLockManager.getInstance(context).getSecondPassword();

        //联系方式的显示
        if (TextUtils.isEmpty(prefs.getString("security_answer", null)) && TextUtils.isEmpty(recoveryEml)
                && (TextUtils.isEmpty(pin) || TextUtils.isEmpty(pattern))) {
            // The "more" button is hidden only when there is no security answer, no recovery
            // email, and at least one password is empty. For example, with the answer and email
            // empty, the pin set and the pattern empty, it is hidden. When either recovery value
            // is set, or both passwords are set, the menu has at least one item to offer (forget
            // password or change keypad), so the button is shown.
            findViewById(R.id.more).setVisibility(View.GONE);
            System.out.println("不显示----------------");
        } else {
            System.out.println("显示----------------");
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        }


        //显示菜单
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Preferences and passwords are read again on every tap, so the menu reflects
                // changes made after the view was built.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(v
                        .getContext());
                String recoveryAnswer = prefs.getString("security_answer", null);
                String recoveryEml = prefs.getString("security_email", null);
                String pattern = AppLockManager.getInstance(context).getfirstPasswrod();
                String pin = AppLockManager.getInstance(context).getSecondPassword();

                //先不显示
                if (menuLayout.isShown()) {
                    // Hide branch: both axes shrink from 1 to 0 over 200 ms. The view is set GONE
                    // only in onAnimationEnd, so the shrink stays visible while it runs.
                    PropertyValuesHolder transScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
                    PropertyValuesHolder transScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
                    ObjectAnimator pathAnimator =
                            ObjectAnimator.ofPropertyValuesHolder(menuLayout, transScaleY, transScaleX);
                    pathAnimator.setDuration(200);
                    pathAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Once GONE, the menu no longer reports isShown(), so the next tap
                            // takes the show branch.
                            menuLayout.setVisibility(GONE);
                        }
                    });
                    pathAnimator.start();

                } else {

                    // Show branch: the view is set VISIBLE in onAnimationStart, so it is drawn
                    // from scale 0 as it grows.
                    PropertyValuesHolder transScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
                    PropertyValuesHolder transScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
                    ObjectAnimator pathAnimator =
                            ObjectAnimator.ofPropertyValuesHolder(menuLayout, transScaleY, transScaleX);
                    pathAnimator.setDuration(200);
                    pathAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            menuLayout.setVisibility(VISIBLE);
                        }
                    });
                    pathAnimator.start();

                }

                // "Forget password" is offered when either the security answer or the recovery
                // email is non-empty, the same test used for the "more" button above.
                if ((recoveryAnswer == null || recoveryAnswer.isEmpty()) && (recoveryEml == null || recoveryEml.isEmpty())) {
                    findViewById(R.id.forget_password).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
                }

                // Switching keypads is offered only when both passwords are set, because
                // onPasswordEntered compares the entry with the password that belongs to the
                // keypad type on screen.
                if (!(pin == null || pin.isEmpty()) && !(pattern == null || pattern.isEmpty())) {
                    findViewById(R.id.change_keypad).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.change_keypad).setVisibility(View.GONE);
                }

                // The label names the type the user would switch to: while a pattern grid is
                // showing it reads "numeric keypad", and otherwise "gesture keypad".
                // updateKeypadLabel applies the same rule, but it reads the keypadView field
                // rather than the container.
                if (((LinearLayout) findViewById(R.id.container)).getChildAt(0) instanceof StealthLockController) {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.applock_numeric_keypad);
                } else {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.applock_gesture_keypad);
                }

                //重置观察
                findViewById(R.id.forget_password).setOnClickListener(new OnClickListener() {

                    // This listener is replaced on every tap of "more"; only the latest one is
                    // attached.
                    @Override
                    public void onClick(final View v) {
                        Intent rePassIntent = new Intent(context, ResetPasswordActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is
                        // not an Activity.
                        rePassIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(rePassIntent);

                        findViewById(R.id.menu).setVisibility(View.GONE);
                        // Hiding this view triggers onVisibilityChanged with GONE, which
                        // unregisters the home watcher and rebuilds the keypad of the saved type.
                        setVisibility(View.GONE);
                    }
                });
                //切换观察
                findViewById(R.id.change_keypad).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        LinearLayout container = findViewById(R.id.container);
                        // Reads the saved type and builds the other one. applyKeypad then saves
                        // the new type, so a second tap swaps back. For example, a saved 0 builds
                        // the pattern grid with pattern_theme and saves 1. prefs here is the
                        // instance captured by the enclosing onClick.
                        int defaultKeypadType = prefs.getInt("default_keypad_type", 1);
                        if (defaultKeypadType == 0) { //数字键盘

                            String themeData = prefs.getString("pattern_theme", null);
                            applyKeypad(context, container, themeData, 1);
                        } else {
                            String themeData = prefs.getString("num_theme", null);
                            applyKeypad(context, container, themeData, 0);
                        }
                        // Closes the menu at once, without the shrink animation.
                        findViewById(R.id.menu).setVisibility(View.GONE);
                    }
                });
            }
        });


        // Tapping anywhere on the lock screen hides the open menu
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the same 200 ms shrink as the "more" button and does nothing when the menu
                // is already hidden.
                if (menuLayout.isShown()) {
                    PropertyValuesHolder transScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
                    PropertyValuesHolder transScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
                    ObjectAnimator pathAnimator =
                            ObjectAnimator.ofPropertyValuesHolder(menuLayout, transScaleY, transScaleX);
                    pathAnimator.setDuration(200);
                    pathAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(GONE);
                        }
                    });
                    pathAnimator.start();
                }
            }
        });

        //初始化淡出动画
        this.fadeOutAnimation = new AnimationSet(true);
        {
            // The fade takes the view from opaque to fully transparent over 500 ms.
            this.fadeOutAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            this.fadeOutAnimation.setDuration(500);
            this.fadeOutListener = (new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Full alpha is restored before the view is hidden, so the next time it is
                    // shown it starts opaque.
                    setAlpha(1.0f);
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
        }
        //创建一个智能动画控制器
        this.layoutAnimation = new LayoutAnimationController(this.fadeOutAnimation);
    }

    /**
     * @param keypadType 0 数字,1 手势
     */
    private void applyKeypad(final Context context, final LinearLayout container, final String themeData, int keypadType) {
        // Any type other than 1 builds the numeric keypad here, while initView treats any value
        // other than 0 as the pattern grid. The two agree on the stored values because this method
        // only ever writes 0 or 1.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();

        // Emptying the container first keeps it to a single child, which onPasswordEntered and the
        // menu rely on when they read child 0.
        container.removeAllViews();

        if (keypadType == 1) {//手势键盘
            // Themed path: build a ThemeLockPatternView and apply the JSON. If the theme fails,
            // the saved pattern theme is cleared and the plain LockPatternView is used instead.
            if (themeData != null) {
                keypadView = createThemePatternView(container, context);
                if (!applyPatternTheme((ThemeLockPatternView) keypadView, themeData)) {
                    // Not written until the apply() call below, which commits the theme reset
                    // together with the keypad type.
                    edit.putString("pattern_theme", null);
                    keypadView = null;
                    // The themed view is dropped without being added; createPatternView also
                    // resets the background, in case the failed theme had already changed it.
                    keypadView = createPatternView(container, context);

                }
            } else {
                keypadView = createPatternView(container, context);
            }
            edit.putInt("default_keypad_type", 1).apply();
            // The cast requires both pattern view classes to be StealthLockController instances.
            configurePatternView(context, (StealthLockController) keypadView);
        } else { //数字键盘

            if (themeData != null) {
                keypadView = createNumberKeypad(container, context);
                // On failure, the saved numeric theme is cleared and the plain PasswordKeypadView
                // replaces the themed one.
                if (!applyNumberTheme((ThemePasswordKeypadView) keypadView, themeData)) {
                    edit.putString("num_theme", null);
                    keypadView = null;
                    keypadView = createPasswordKeypad(container, context);

                }
            } else {
                keypadView = createPasswordKeypad(container, context);
            }

            edit.putInt("default_keypad_type", 0).apply();
            // The cast requires both numeric keypad classes to be TactileLockController instances.
            configureNumberKeypad(context, (TactileLockController) keypadView);
        }

        // The keypad is added only after its listener and options are set, so the first touch
        // already reports to this view.
        container.addView(keypadView);
        updateKeypadLabel();
    }

    @NonNull
    private TextView updateKeypadLabel() {
        TextView keypadLabel = this.findViewById(R.id.change_keypad);
        if (keypadView instanceof StealthLockController) {
            keypadLabel.setText(R.string.applock_numeric_keypad);
        } else {
            keypadLabel.setText(R.string.applock_gesture_keypad);
        }
        return keypadLabel;
    }

    /**
     * Only sets the container's padding to zero so the keypad spans the full width. It leaves the
     * background alone for applyNumberTheme or createPasswordKeypad to set, and applyKeypad adds
     * the view to the container.
     */
    private View createNumberKeypad(final LinearLayout container, final Context context) {
        ThemePasswordKeypadView themePasswordKeypadView = new ThemePasswordKeypadView(context);
        int paddingHor = 0;
        container.setPadding(paddingHor, 0, paddingHor, 0);
        return themePasswordKeypadView;
    }

    /**
     * Registers this view for entries and applies the vibration preference, which defaults to off.
     */
    private LockController configureNumberKeypad(final Context context, final TactileLockController keypad) {
        keypad.setOnValidatePasswordListener(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        keypad.setTactileFeedbackEnabled(preferences.getBoolean("vibration_feedback", false));

        boolean randomKeyboard = preferences.getBoolean("random_keyboard", false);
        // setRandomKeyboard is called only when the preference is true; when it is false nothing
        // is called, and the keypad keeps its own default.
        if (randomKeyboard) {
            keypad.setRandomKeyboard(randomKeyboard);
        }
        return keypad;
    }

    @NonNull
    private View createPatternView(final LinearLayout container, final Context context) {
        View background = findViewById(R.id.background);
        background.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_lock_view_background));
        LockPatternView keypadView = new LockPatternView(context);

        keypadView.setNormalColorResourceId(R.color.normal_color);
        keypadView.setHightlightColorResourceId(R.color.normal_color);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Centres a 280 dp wide area. For example, on a 1080 px wide screen at density 3, 280 dp
        // is 840 px, so the padding is (1080 - 840) / 2 = 120 px on each side.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int paddingHor = (dm.widthPixels - width) / 2;
        container.setPadding(paddingHor, 0, paddingHor, 0);
        return keypadView;
    }

    /**
     * Registers this view for entries, then applies stealth mode and vibration from preferences.
     */
    private StealthLockController configurePatternView(final Context context, final StealthLockController keypad) {
        keypad.setOnValidatePasswordListener(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Stealth mode is the inverse of "pattern_visible", which defaults to true, so stealth is
        // off unless the user turned the pattern display off.
        keypad.setInStealthMode(!preferences.getBoolean("pattern_visible", true));
        keypad.setTactileFeedbackEnabled(preferences.getBoolean("vibration_feedback", false));
        return keypad;
    }

    @NonNull
    private View createPasswordKeypad(final LinearLayout container, final Context context) {
        View background = findViewById(R.id.background);
        background.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_lock_view_background));

        PasswordKeypadView keypadView = new PasswordKeypadView(context);

        keypadView.setLLBack(getResources().getColor(android.R.color.transparent));
        keypadView.setTextColor(getResources().getColor(R.color.normal_color));
        keypadView.setDeleteImageViewColor(getResources().getColor(R.color.normal_color));

        int paddingHor = 0;
        container.setPadding(paddingHor, 0, paddingHor, 0);
        return keypadView;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            Context context = this.getContext();

            ((AntiVirusApplication) this.getContext().getApplicationContext()).resetLockState();

            Intent home = new Intent();
            // A HOME-category main intent opens the launcher rather than returning to the locked
            // app; NEW_TASK is needed because the context may not be an Activity.
            home.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
            LockSession.onBackToHome(this.getContext());

            View keypadView = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
            if (keypadView instanceof StealthLockController) {

            } else {
            }
        }
        return true;
    }

    //隐藏动画的显示
    public void hideWithAnimation(View lockScreenBox) {
        // Both paths act after a 100 ms post. The animation path ends in fadeOutListener, which
        // hides the view and restores its alpha; the other path does the same directly.
        if (this.layoutAnimation != null) {
            setLayoutAnimation(this.layoutAnimation);
            // The listener is set again here because a successful unlock replaces it with the
            // listener from onPasswordEntered.
            setLayoutAnimationListener(this.fadeOutListener);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLayoutAnimation();
                }
            }, 100);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAlpha(1.0f);
                    setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    /**
     * Guarded by the null check, so the calls from onAttachedToWindow and from onVisibilityChanged
     * with VISIBLE register the receiver only once. It is registered on the context rather than
     * through LocalBroadcastManager, because ACTION_CLOSE_SYSTEM_DIALOGS is a system broadcast.
     */
    private void registerHomeWatcher(Context context) {
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcherReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeWatcher, filter);
        }
    }

    private void unregisterHomeWatcher(Context context) {
        if (homeWatcher != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered on that context. The exception is caught and the field cleared
                // anyway, so a later register starts fresh.
                context.unregisterReceiver(homeWatcher);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            homeWatcher = null;
        }
    }

    //注册home界面监听
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching registers both receivers, and detaching removes both before calling super.
        registerHomeWatcher(getContext());
        registerSettingsReceiver();
    }

    //解绑home界面监听
    @Override
    protected void onDetachedFromWindow() {
        unregisterHomeWatcher(getContext());
        unregisterSettingsReceiver();
        super.onDetachedFromWindow();
    }

    //显示隐藏时候的操作
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Can be called for a change on this view or on an ancestor (changedView). VISIBLE
        // re-registers the home watcher and INVISIBLE does nothing.
        if (visibility == View.VISIBLE) {
            registerHomeWatcher(getContext());
        } else if (visibility == View.GONE) {
            // On GONE, the home watcher stops and the keypad is rebuilt from the saved type and
            // theme. The new view replaces the old one, so any partly entered input is discarded.
            // The settings receiver stays registered until detach.
            unregisterHomeWatcher(getContext());
            //切换回默认的键盘
            LinearLayout container = findViewById(R.id.container);
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this.getContext());
            int defaultKeypadType = prefs.getInt("default_keypad_type", 1);

            if (defaultKeypadType == 0) { //数字键盘

                String themeData = prefs.getString("num_theme", null);
                applyKeypad(this.getContext(), container, themeData, 0);
            } else {
                String themeData = prefs.getString("pattern_theme", null);
                applyKeypad(this.getContext(), container, themeData, 1);

            }

        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onPasswordEntered(String password) {

        // Reads the keypad from the container. A pattern grid is checked against the first
        // password and a numeric keypad against the second.
        View keypadView = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
        Context context = this.getContext();
        AppLockManager appLockManager = AppLockManager.getInstance(context);
        String appPassword;
        if (keypadView instanceof StealthLockController) {
            appPassword = appLockManager.getfirstPasswrod();
        } else {
            appPassword = appLockManager.getSecondPassword();
        }


        LockController keypad = null;
        if (keypadView instanceof LockController) {
            keypad = (LockController) keypadView;
        }

        // If the stored password is null, equals returns false and the entry counts as wrong.
        if (password.equals(appPassword)) {
            // unlocked
            unlocked = true;

            //创建动画
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            // Scales from 1x to 2x about the centre of each child while fading out over 500 ms
            // with ease-in-out. The layout animation runs it on this view's children.
            ScaleAnimation sa = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            set.addAnimation(sa);
            set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            set.setDuration(500);
            setLayoutAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Hides the view only if it is still shown, then restores alpha so the next
                    // display starts opaque.
                    if (isShown()) {
                        setVisibility(View.GONE);
                    }
                    setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
            LayoutAnimationController controller = new LayoutAnimationController(set);
            setLayoutAnimation(controller);
            startLayoutAnimation();

            Intent intent = new Intent().setAction("com.androapplite.applock.applicationpassedtest").putExtra(
                    "com.androapplite.applock.extra.package.name", packageName);
            // Local broadcast, so only receivers in this process get the unlocked package name.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            //记录密码类型
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
            SharedPreferences.Editor edit = prefs.edit();
            // The keypad kind that unlocked becomes the saved type, so it is the one shown next
            // time.
            if (keypadView instanceof StealthLockController) {
                edit.putInt("default_keypad_type", 1);
            } else {
                edit.putInt("default_keypad_type", 0);
            }
            edit.apply();

            //密码许嵌输入成功后
            String shownFrom = (String) this.getTag(R.id.applock_show_lock_view_from);
            // The tag is set by whoever showed this view. For "notification", the static running
            // flag is cleared, the lock is marked inactive, the service is stopped and the unlock
            // notification is shown. The tag is then cleared so the next unlock does not repeat
            // these steps.
            if (shownFrom != null && shownFrom.equals("notification")) {
                System.out.println("停止了服务,并且显示解锁的notification--------》");
                //先停止服务
                DetectorService.running = false;
                AppLockManager.getInstance(context).setLockActive(false);
                Intent serviceIntent = new Intent(context, DetectorService.class);
                context.stopService(serviceIntent);

                LockServiceHelper.showUnlockNotification(context);
                this.setTag(R.id.applock_show_lock_view_from, null);

            }

            // The keypad's show() is called on a correct entry and hide() on a wrong one; what
            // each does is up to the LockController implementation.
            keypad.show();

        } else {
            // wrong pin
            keypad.hide();
        }

    }

    /**
     * Both values are only stored here; packageName is read when an unlock broadcast is sent, so
     * it should be set before the view is shown.
     */
    public void setLockedPackage(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The incoming configuration is changed to portrait before super sees it, so this view and
        // its children handle every change as portrait.
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }

    private ThemeLockPatternView createThemePatternView(final LinearLayout container,
                                                        final Context context) {
        // Centres a 280 dp wide area the same way createPatternView does, but leaves the
        // background for applyPatternTheme to set.
        ThemeLockPatternView keypadView = new ThemeLockPatternView(context);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int paddingHor = (dm.widthPixels - width) / 2;
        container.setPadding(paddingHor, 0, paddingHor, 0);
        return keypadView;
    }

    /**
     * Returns true only when the JSON parses and the background, normal dot and selected dot
     * drawables all load. Malformed JSON (JsonSyntaxException) and IllegalStateException return
     * false.
     */
    private boolean applyPatternTheme(final ThemeLockPatternView keypadView, String theme) {

        try {
            if (theme != null) {
                Context context = this.getContext();
                Gson gson = new Gson();
                Type type = new TypeToken<PatternEntity>() {
                }.getType();
                // The TypeToken gives Gson the target type PatternEntity for the JSON string.
                PatternEntity patternEntity = gson.fromJson(theme, type);
                Drawable bgDrawable = ThemeDrawableUtils
                        .loadDrawable(context, patternEntity.getThemeId(), patternEntity.getBgImagePath());
                Drawable normalDrawable = ThemeDrawableUtils
                        .loadDrawable(context, patternEntity.getThemeId(),
                                patternEntity.getNumberInfo().getDefaultbgfilePath());
                Drawable seletedDrawable = ThemeDrawableUtils
                        .loadDrawable(context, patternEntity.getThemeId(),
                                patternEntity.getNumberInfo().getSelectedbgfilePath());
                // All or nothing: nothing is applied to the view or the background unless all
                // three drawables loaded.
                if (bgDrawable != null && normalDrawable != null && seletedDrawable != null) {
                    View background = findViewById(R.id.background);
                    background.setBackgroundDrawable(bgDrawable);
                    keypadView.setNormalDrawable(normalDrawable);
                    keypadView.setSelectedDrawable(seletedDrawable);
                    int colorR = patternEntity.getDrawlineColor().getR();
                    int colorB = patternEntity.getDrawlineColor().getB();
                    int colorG = patternEntity.getDrawlineColor().getG();
                    int colorA = patternEntity.getDrawlineColor().getAlpha();
                    // Color.argb takes alpha, red, green and blue in that order; the entity's
                    // channels are read into named locals and passed in that order.
                    keypadView.setPathColor(Color.argb(colorA, colorR, colorG, colorB));
                    keypadView.setPathSize(patternEntity.getDrawLineSize());
                    return true;
                } else {
                    if (bgDrawable != null) {
                        // Drawables that loaded but will not be used have their callbacks cleared
                        // before returning false.
                        bgDrawable.setCallback(null);
                    }
                    if (normalDrawable != null) {
                        normalDrawable.setCallback(null);
                    }
                    if (seletedDrawable != null) {
                        seletedDrawable.setCallback(null);
                    }
                    return false;
                }
            } else {
                // A null theme counts as failure; applyKeypad only calls this with a non-null
                // theme.
                return false;
            }

        } catch (IllegalStateException | JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the background and the delete key pair first, then one pair for each indicator and
     * one for each number, in JSON order. Returns false as soon as any drawable fails to load, and
     * on malformed JSON or IllegalStateException.
     */
    private boolean applyNumberTheme(final ThemePasswordKeypadView keypadView, String theme) {
        try {
            if (theme != null) {
                Context context = this.getContext();
                Gson gson = new Gson();
                Type type = new TypeToken<NumberEntity>() {
                }.getType();
                NumberEntity numberEntity = gson.fromJson(theme, type);
                Drawable bgDrawable = ThemeDrawableUtils
                        .loadDrawable(context, numberEntity.getThemeId(), numberEntity.getBgImagePath());
                Drawable deleteNormal = ThemeDrawableUtils
                        .loadDrawable(context, numberEntity.getThemeId(),
                                numberEntity.getNumberInfo().getCancelNormalfilePath());
                Drawable deleteSelected = ThemeDrawableUtils
                        .loadDrawable(context, numberEntity.getThemeId(),
                                numberEntity.getNumberInfo().getCancelPressfilePath());
                // The background and delete images are required before any per-key images are
                // loaded.
                if (bgDrawable != null && deleteNormal != null && deleteSelected != null) {
                    View background = findViewById(R.id.background);
                    background.setBackgroundDrawable(bgDrawable);
                    keypadView
                            .setDeleteImage(ThemeDrawableUtils.createPair(deleteNormal, deleteSelected));

                    // If a pair fails in either loop, the background and delete image are already
                    // applied. applyKeypad then drops this view, and createPasswordKeypad resets
                    // the background, so no partial theme stays on screen.
                    List<ThemeDrawableUtils.DrawablePair> patternDrawablePairList = new ArrayList<>();
                    for (NumberEntity.NumberInfoBean.IndicatorInfosBean item : numberEntity
                            .getNumberInfo().getIndicatorInfos()) {
                        Drawable defaultDrawable = ThemeDrawableUtils
                                .loadDrawable(context, numberEntity.getThemeId(), item.getDefaultbgfilePath());
                        Drawable selectedDrawable = ThemeDrawableUtils
                                .loadDrawable(context, numberEntity.getThemeId(), item.getSelectedbgfilePath());
                        if (defaultDrawable != null && selectedDrawable != null) {
                            patternDrawablePairList
                                    .add(ThemeDrawableUtils
                                            .createPair(defaultDrawable, selectedDrawable));
                        } else {
                            if (defaultDrawable != null) {
                                defaultDrawable.setCallback(null);
                            }
                            if (selectedDrawable != null) {
                                selectedDrawable.setCallback(null);
                            }
                            return false;
                        }
                    }
                    // Indicator pairs keep the order of the JSON list.
                    keypadView.setPasswordImages(patternDrawablePairList);

                    List<ThemeDrawableUtils.DrawablePair> numberDrawablePairList = new ArrayList<>();
                    // Number pairs are built the same way; one missing drawable fails the whole
                    // theme.
                    for (NumberEntity.NumberInfoBean.NumberInfosBean item : numberEntity
                            .getNumberInfo().getNumberInfos()) {
                        Drawable defaultDrawable = ThemeDrawableUtils
                                .loadDrawable(context, numberEntity.getThemeId(), item.getDefaultbgfilePath());
                        Drawable selectedDrawable = ThemeDrawableUtils
                                .loadDrawable(context, numberEntity.getThemeId(), item.getSelectedbgfilePath());
                        if (defaultDrawable != null && selectedDrawable != null) {
                            numberDrawablePairList
                                    .add(ThemeDrawableUtils
                                            .createPair(defaultDrawable, selectedDrawable));
                        } else {
                            if (defaultDrawable != null) {
                                defaultDrawable.setCallback(null);
                            }
                            if (selectedDrawable != null) {
                                selectedDrawable.setCallback(null);
                            }
                            return false;
                        }
                    }
                    // Number pairs keep the order of the JSON list.
                    keypadView.setNumberImages(numberDrawablePairList);

                    return true;
                } else {
                    if (bgDrawable != null) {
                        bgDrawable.setCallback(null);
                    }
                    if (deleteNormal != null) {
                        deleteNormal.setCallback(null);
                    }
                    if (deleteSelected != null) {
                        deleteSelected.setCallback(null);
                    }
                    return false;
                }
            } else {
                return false;
            }
        } catch (IllegalStateException | JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Local broadcasts whose action names match the preference keys; the receiver reads extras
     * under the same keys.
     */
    private void registerSettingsReceiver() {
        if (this.settingsReceiver == null) {
            this.settingsReceiver = new SettingsChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("pattern_visible");
            intentFilter.addAction("vibration_feedback");
            intentFilter.addAction("random_keyboard");
            intentFilter.addAction("theme");
            LocalBroadcastManager.getInstance(this.getContext())
                    .registerReceiver(this.settingsReceiver, intentFilter);
        }
    }

    private void unregisterSettingsReceiver() {
        if (this.settingsReceiver != null) {
            LocalBroadcastManager.getInstance(this.getContext())
                    .unregisterReceiver(this.settingsReceiver);
            this.settingsReceiver = null;
        }
    }

    /**
     * An inner (non-static) class, so it can reach keypadView, findViewById and applyKeypad on the
     * view.
     */
    class SettingsChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only the four actions registered above, so action is one of them
            // here.
            if (action.equals("pattern_visible")) {
                boolean patternVisible = intent
                        .getBooleanExtra("pattern_visible", false);
                if (keypadView instanceof StealthLockController) {
                    StealthLockController patternView = (StealthLockController) keypadView;
                    patternView.setInStealthMode(!patternVisible);
                }
            } else if (action.equals("vibration_feedback")) {
                boolean vibrationFeedback = intent
                        .getBooleanExtra("vibration_feedback", false);
                if (keypadView instanceof StealthLockController) {
                    StealthLockController patternView = (StealthLockController) keypadView;
                    patternView.setTactileFeedbackEnabled(vibrationFeedback);
                } else if (keypadView instanceof PasswordKeypadView) {
                    PasswordKeypadView passView = (PasswordKeypadView) keypadView;
                    passView.setTactileFeedbackEnabled(vibrationFeedback);
                }
            } else if (action.equals("random_keyboard")) {
                boolean randomKeyboard = intent
                        .getBooleanExtra("random_keyboard", false);
                if (keypadView instanceof TactileLockController) {
                    TactileLockController passwordView = (TactileLockController) keypadView;
                    passwordView.setRandomKeyboard(randomKeyboard);
                }
            } else if (action.equals("theme")) {
                // Both theme extras are read; which one is used depends on the saved keypad type.
                String numberTheme = intent.getStringExtra("num_theme");
                String patternTheme = intent.getStringExtra("pattern_theme");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                int defaultKeypadType = prefs
                        .getInt("default_keypad_type", 1);
                LinearLayout container = findViewById(R.id.container);
                // Only the theme sent for the saved keypad type is applied to it; a theme sent
                // for the other type is not read as this one's.
                if (defaultKeypadType == 1 && patternTheme != null && !patternTheme.isEmpty()) {
                    applyKeypad(context, container, patternTheme, defaultKeypadType);
                } else if (defaultKeypadType != 1 && numberTheme != null && !numberTheme.isEmpty()) {
                    applyKeypad(context, container, numberTheme, defaultKeypadType);
                } else {
                    // With no usable theme for the saved type, the keypad is rebuilt in its
                    // default look; the saved theme preference is not cleared on this path.
                    applyKeypad(context, container, null, defaultKeypadType);
                }
                updateKeypadLabel();
            }
        }

    }

    //监听home键的变化
    public static class HomeWatcherReceiver extends BroadcastReceiver {

        /**
         * Always constructed with the LockScreenView itself and cast back to that class in
         * onReceive.
         */
        private View lockView;
        /**
         * Read once at construction; decides whether the recent-apps reason also hides the lock
         * screen.
         */
        private boolean ignoreRecents;

        HomeWatcherReceiver(View view) {
            this.lockView = view;
            this.ignoreRecents = LockCompat.shouldIgnoreRecents();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits this receiver to ACTION_CLOSE_SYSTEM_DIALOGS; this is a
            // second check of the action.
            if (!action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return;
            }

            // The "reason" extra may be missing. Each comparison puts the constant first, so a
            // null reason matches no branch and the lock screen stays. Only "homekey",
            // "voiceinteraction", and "recentapps" when ignoreRecents is false, hide it; "lock",
            // "assist", "globalactions" and any other reason leave it shown.
            String reason = intent.getStringExtra("reason");

            if ("homekey".equals(reason)) {

                // Home pressed: hide the lock screen
                ((LockScreenView) lockView).hideWithAnimation(lockView);

            } else if ("recentapps".equals(reason)) {

                // Recent apps button pressed
                if (!ignoreRecents) {
                    ((LockScreenView) lockView).hideWithAnimation(lockView);
                }

            } else if ("lock".equals(reason)) {

            } else if ("assist".equals(reason)) {

            } else if ("voiceinteraction".equals(reason)) {

                ((LockScreenView) lockView).hideWithAnimation(lockView);

            } else if ("globalactions".equals(reason)) {

            }
        }
    }
}
