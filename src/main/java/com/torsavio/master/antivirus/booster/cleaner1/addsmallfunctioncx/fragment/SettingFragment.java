/*
 * Builds a settings screen from an XML preference resource and handles clicks on four of its
 * entries: a lock-screen skin entry, a random-wallpaper switch, a charging lock-screen switch and
 * a persistent-notification switch. onCreate inflates the screen and attaches this fragment as the
 * click listener. onResume re-reads the stored flags so the switches match saved state each time
 * the screen reappears. Each click flips a stored value in ConfigPrefs, the default shared
 * preferences or PreferenceHelper and logs an event through EventTracker. The notification switch
 * also starts DisplayNoticeService, which reads the same PreferenceHelper values and reposts its
 * notice.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.facebook.FacebookSdk;
import com.lb.material_preferences_library.custom_preferences.SwitchPreference;
import com.torsavio.master.antivirus.booster.cleaner1.AppConfig;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.LockScreenSkinActvitiy;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service.DisplayNoticeService;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

/**
 * 设置
 */

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Set in onCreate and used as the Context for every preference read and write and for starting
     * the service.
     */
    private Activity activity;
    private SwitchPreference smartSwitch;
    private PreferenceScreen preferenceScreen;
    private SwitchPreference toggleSwitch;
    private Preference lockScreenPreference;
    private SwitchPreference randomSwitch;
    /**
     * Last value written to CONTROL_SCREEN_ACTIVITY; each smart-switch click writes the opposite
     * of the stored value, so it alternates 0, 1, 0.
     */
    private int smartMode = 0;
    /**
     * Counts turn-offs within this fragment instance and is reset to 0 on turn-on; it starts at 0
     * again whenever the fragment is recreated.
     */
    private int noticeToggleCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Must run before setupPreferences: findPreference returns null for keys not yet inflated,
        // and registerListeners would then throw a NullPointerException.
        addPreferencesFromResource(R.xml.setting_activity_preference);
        setupPreferences();
    }

    private void setupPreferences() {
        findPreferences();
        registerListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on resume rather than once in onCreate so values changed while the screen was
        // hidden are shown.
        syncSwitchStates();
    }

    private void findPreferences() {
        preferenceScreen = getPreferenceScreen();
        smartSwitch = (SwitchPreference) preferenceScreen.findPreference("MY_SETTING_ACTIVITY_SMART");
        toggleSwitch = (SwitchPreference) preferenceScreen.findPreference("MY_SETTING_ACTIVITY_TOGGLE");
        randomSwitch = (SwitchPreference) preferenceScreen.findPreference("SETTING_ONE_HOUR_CHANGE");
        lockScreenPreference = preferenceScreen.findPreference("MY_SETTING_ACTIVITY_LOCK_SREEN");
    }

    private void registerListeners() {
        randomSwitch.setOnPreferenceClickListener(this);
        smartSwitch.setOnPreferenceClickListener(this);
        toggleSwitch.setOnPreferenceClickListener(this);
        lockScreenPreference.setOnPreferenceClickListener(this);
    }

    private void syncSwitchStates() {
        // 随机锁屏
        boolean isOpen = ConfigPrefs.getBoolean("sp_random_lock", AppConfig.statsEnabled);
        // If the key was never written, AppConfig.statsEnabled supplies the initial state.
        randomSwitch.setChecked(isOpen);
        boolean smart = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);
        if (smart) {
            smartSwitch.setChecked(true);
        } else {
            smartSwitch.setChecked(false);
        }
        // A stored int of 0 means the persistent notice is on; any other value shows the switch as
        // off.
        toggleSwitch.setChecked(PreferenceHelper.getShowEqualInt(activity) == 0);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled; keys not matched below fall through and
        // return false.
        boolean retval = true;
        String key = preference.getKey();
        // 皮肤预览
        if (key.equals("MY_SETTING_ACTIVITY_LOCK_SREEN")) {
            startActivity(new Intent(getActivity(), LockScreenSkinActvitiy.class));
            // The settings activity is closed after the skin screen opens, so Back does not return
            // here.
            getActivity().finish();
            // 随机锁屏开关
        } else if (key.equals("SETTING_ONE_HOUR_CHANGE")) {
            // The new state is derived from the stored flag, not from the switch, and both the
            // switch and the flag are set to its inverse so they end equal.
            boolean isRandomLock = ConfigPrefs.getBoolean("sp_random_lock", AppConfig.statsEnabled);
            if (isRandomLock) {
                // 统计点击
                EventTracker.getInstance(FacebookSdk.getApplicationContext()).logEvent("随机壁纸关闭", "点击");
                randomSwitch.setChecked(false);
                ConfigPrefs.putBoolean("sp_random_lock", false);
            } else {
               // 统计点击
               EventTracker.getInstance(FacebookSdk.getApplicationContext()).logEvent("随机壁纸打开", "点击");
                randomSwitch.setChecked(true);
                ConfigPrefs.putBoolean("sp_random_lock", true);
            }
            // 充电锁屏开关
        } else if (key.equalsIgnoreCase("MY_SETTING_ACTIVITY_SMART")) {
            // A missing value is read as 0 here, so the first click stores 1.
            int connectCharger = PreferenceHelper.getInt("CONTROL_SCREEN_ACTIVITY", AntiVirusApplication.appContext);
            boolean smart = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);
            // Both branches toggle smart_charge the same way; they differ only in the smartMode
            // value they set and store.
            if (connectCharger == 0) {
                smartMode = 1;
                PreferenceHelper.setInt("CONTROL_SCREEN_ACTIVITY", activity, smartMode);
                if (!smart) {
                    // 充电提示打开充电锁屏
                    EventTracker.getInstance(activity).logEvent("充电锁屏","打开");
                    // commit writes synchronously, so the next syncSwitchStates reads the new
                    // value.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
                }else {
                    // 充电提示关闭充电锁屏
                    EventTracker.getInstance(activity).logEvent("充电锁屏","关闭");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }

            } else {
                smartMode = 0;
                PreferenceHelper.setInt("CONTROL_SCREEN_ACTIVITY", activity, smartMode);
                if (!smart) {
                    // 充电提示打开充电锁屏
                    EventTracker.getInstance(activity).logEvent("充电锁屏","打开");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
                }else {
                    // 关闭充电锁屏
                    EventTracker.getInstance(activity).logEvent("充电锁屏","关闭");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            }
            // 常驻通知栏开关
        } else if (key.equalsIgnoreCase("MY_SETTING_ACTIVITY_TOGGLE")) {
            // Example: stored 0 (on) makes the count 1, stores 1 and false; the next click sees 1,
            // resets to 0 and stores true.
            if (PreferenceHelper.getShowEqualInt(activity) == 0) {
                EventTracker.getInstance(activity).logEvent("控制常驻通知栏", "关闭");
                noticeToggleCount = noticeToggleCount + 1;
                PreferenceHelper.setShowEqualInt(activity, noticeToggleCount);
                PreferenceHelper.setShowEqualBoolean(activity, false);
                Intent intent = new Intent(activity, DisplayNoticeService.class);
                // The service reads both stored values in onStartCommand and redraws the notice
                // with them.
                activity.startService(intent);
            } else {
                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("控制常驻通知栏", "打开");
                noticeToggleCount = 0;
                PreferenceHelper.setShowEqualInt(activity, noticeToggleCount);
                PreferenceHelper.setShowEqualBoolean(activity, true);
                Intent intent = new Intent(activity, DisplayNoticeService.class);
                activity.startService(intent);
            }
        } else {
            retval = false;
        }
        return retval;
    }
}
