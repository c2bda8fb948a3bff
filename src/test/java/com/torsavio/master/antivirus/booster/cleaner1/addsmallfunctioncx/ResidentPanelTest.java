/*
 * Exercises the app's resident notification panel under Robolectric with native graphics, so its
 * icon bitmaps have real pixels to read. setUp fakes 4 GB of memory with 1 GB free;
 * DisplayNoticeService is created once per test and posts the panel as notification 1100 on each
 * start command, and its RemoteViews is inflated to read pixels and tap targets. Each tap goes
 * through a trampoline activity that must finish and pass an intent with an extra of 11 to the
 * real screen. Further tests cover battery colours, the scan reminder, the turn-off screen and the
 * settings switches.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.tapPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.ScreenNoChargingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.ControlResidentNotificationActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.ExcessiveActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionBtActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionClActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionMaActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionMdActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.NotificationHelper;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service.DisplayNoticeService;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5Activity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatteryMainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatterySettingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.CleanTimePrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/**
 * The resident panel (3 of 4 GB of memory in use), its on/off switches, the settings and the scan
 * reminder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResidentPanelTest {
    /**
     * One day in milliseconds, used to move the last scan time back.
     */
    private static final long DAY = 86400000L;
    /**
     * Colour of the red dot as read at the centre of remote_iv4.
     */
    private static final int RED = Color.rgb(244, 67, 54);
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Null until the first panel() call; kept so later calls start the same service instance again
     * instead of creating another.
     */
    private ServiceController<DisplayNoticeService> service;

    @Before
    public void setUp() {
        // ConfigPrefs outlives a test: no theme download, and the random theme at its default
        ConfigPrefs.putBoolean("json_down_ok", true);
        ConfigPrefs.putBoolean("sp_random_lock", true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GB total and 1 GB free give 3 GB used, 75 %, which puts the ring in its orange band.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Starts the panel service as its starters do; returns the panel as it shows, or null. */
    private View panel() {
        // Each call runs onStartCommand again, so a panel rebuilt after a preference or battery
        // change is read fresh; no notification 1100, as after turning the panel off, yields null.
        if (service == null) {
            service = Robolectric.buildService(DisplayNoticeService.class).create();
        }
        service.startCommand(0, 1);
        Notification panel = shadowOf(notifications).getNotification(1100);
        // RemoteViews.apply inflates the remote layout into real views under a throwaway parent,
        // so tests can read drawables and perform clicks.
        return panel == null ? null : panel.contentView.apply(app, new FrameLayout(app));
    }

    private static Bitmap image(View panel, int id) {
        return ((BitmapDrawable) ((ImageView) panel.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int middle(View panel, int id) {
        // Centre pixel of the icon's bitmap; for remote_iv4 it is RED when the dot shows and 0,
        // fully transparent, when it does not.
        Bitmap image = image(panel, id);
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    /** Taps the view; returns the screen its trampoline opens, after checking both. */
    private Intent open(View view, Class<? extends Activity> trampoline, Class<? extends Activity> target) {
        // Two hops: the click starts the trampoline, recorded on the application, and the
        // trampoline, once set up, must already be finishing and have started target.
        view.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(trampoline.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(trampoline, next).setup().get();
        assertTrue(activity.isFinishing());
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    private static SwitchPreference preference(Activity settings, String key) {
        // The settings switches live in a PreferenceFragment placed at android.R.id.content and
        // are looked up by key.
        return (SwitchPreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference(key);
    }

    @Test
    public void thePanelShowsTheMemoryRingAndItsIconsOpenTheirScreens() {
        View panel = panel();
        // FLAG_NO_CLEAR keeps the panel from being cleared by the user.
        assertTrue((shadowOf(notifications).getNotification(1100).flags & Notification.FLAG_NO_CLEAR) != 0);
        // 75 % in use: three quarters of the ring from the top, in orange from 70 % on
        Bitmap ring = image(panel, R.id.remote_iv1);
        // At 75 % the arc covers the bottom, so (150, 290) is orange, while (50, 50) in the upper
        // left lies in the last, unfilled quarter and stays grey.
        assertEquals(Color.rgb(255, 97, 0), ring.getPixel(150, 290));
        assertEquals(Color.rgb(154, 154, 154), ring.getPixel(50, 50));
        // This test saves no last scan time, and the dot is absent.
        assertEquals(0, middle(panel, R.id.remote_iv4));

        // Each target receives 11 under its own extra key; the last tap is on the panel's root
        // view, which opens home.
        assertEquals(11, open(panel.findViewById(R.id.remote_iv1), TransitionClActivity.class,
                CleanMemoryActivity.class).getIntExtra("long_dispaly_notication_cl", 0));
        assertEquals(11, open(panel.findViewById(R.id.remote_iv3), TransitionBtActivity.class,
                BatteryMainActivity.class).getIntExtra("long_dispaly_notication_bt", 0));
        assertEquals(11, open(panel, TransitionMaActivity.class, MainActivity.class)
                .getIntExtra("long_dispaly_notication_ma", 0));
    }

    @Test
    public void threeDaysAfterTheLastScanTheRedDotShowsAndItsIconOpensTheScan() {
        // Three days back is past the two-day wait, so the dot shows and the scan icon leads to
        // MD5Activity.
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - 3 * DAY);
        View panel = panel();
        assertEquals(RED, middle(panel, R.id.remote_iv4));
        assertEquals(11, open(panel.findViewById(R.id.remote_iv2), TransitionMdActivity.class,
                MD5Activity.class).getIntExtra("long_dispaly_notication_md", 0));
    }

    @Test
    public void theRedDotWaitsTwoDaysAndStaysPastAMonth() {
        // One day back is under two days, so no dot; 30 days back still shows it.
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - DAY);
        assertEquals(0, middle(panel(), R.id.remote_iv4));
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - 30 * DAY);
        assertEquals(RED, middle(panel(), R.id.remote_iv4));
    }

    @Test
    public void theBatteryIconShowsTheLevelsBandAndKeepsItWhenTheBatteryIsLowOrOkay() {
        panel();
        // A level broadcast makes the app start DisplayNoticeService again; level 20 colours the
        // battery icon red.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DisplayNoticeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Color.rgb(229, 57, 53), middle(panel(), R.id.remote_iv3));
        // Level 21 followed by battery low turns the icon orange, so the low broadcast does not
        // bring back the red of level 20.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(251, 140, 0), middle(panel(), R.id.remote_iv3));
    }

    @Test
    public void theNotificationSettingsTurnThePanelOffAndTheSettingsSwitchShowsItAndTurnsItOn() {
        panel();
        ActivityController<BatterySettingActivity> settings =
                Robolectric.buildActivity(BatterySettingActivity.class).setup();
        // The toggle starts checked while the panel is on.
        SwitchPreference toggle = preference(settings.get(), "MY_SETTING_ACTIVITY_TOGGLE");
        assertTrue(toggle.isChecked());
        // Notification settings for the app are reached through this category, and it must resolve
        // to ControlResidentNotificationActivity.
        Intent preferences = new Intent(Intent.ACTION_MAIN).setPackage(app.getPackageName())
                .addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES);
        assertEquals(ControlResidentNotificationActivity.class.getName(),
                app.getPackageManager().resolveActivity(preferences, 0).activityInfo.name);
        Activity control = Robolectric.buildActivity(ControlResidentNotificationActivity.class, preferences)
                .setup().get();
        Button button = (Button) control.findViewById(R.id.bt_control_noti_activity);
        assertEquals(control.getString(R.string.turn_off), button.getText().toString());
        // Turning off finishes the screen and starts the service, after which notification 1100 is
        // gone and panel() gives null.
        button.performClick();
        assertTrue(control.isFinishing());
        assertEquals(DisplayNoticeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(panel());

        // Pausing and resuming makes the switch show the panel's state, now off; tapping it turns
        // the panel back on.
        settings.pause().resume();
        assertFalse(toggle.isChecked());
        tapPreference(settings.get(), "MY_SETTING_ACTIVITY_TOGGLE");
        assertTrue(toggle.isChecked());
        assertNotNull(panel());
    }

    @Test
    public void theSettingsFromHomeSwitchTheLockScreensHourlyRandomTheme() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btn_main_settings).performClick();
        Activity settings = Robolectric.buildActivity(BatterySettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        SwitchPreference random = preference(settings, "SETTING_ONE_HOUR_CHANGE");
        // Checked because setUp stored sp_random_lock as true.
        assertTrue(random.isChecked());
        tapPreference(settings, "SETTING_ONE_HOUR_CHANGE");
        assertFalse(random.isChecked());
        // The hour is reset to -1 so the lock screen's write is visible: while random is off,
        // opening ScreenNoChargingActivity leaves it at -1.
        ConfigPrefs.putInt("sp_random_lock_hour", -1);
        Robolectric.setupActivity(ScreenNoChargingActivity.class);
        assertEquals(-1, ConfigPrefs.getInt("sp_random_lock_hour", -1));

        tapPreference(settings, "SETTING_ONE_HOUR_CHANGE");
        assertTrue(random.isChecked());
        Robolectric.setupActivity(ScreenNoChargingActivity.class);
        // With random on, the lock screen stores Calendar.HOUR, the hour on a 12-hour clock, 0 to
        // 11.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR), ConfigPrefs.getInt("sp_random_lock_hour", -1));
    }

    @Test
    public void theScanReminderOpensTheScanThroughItsTrampoline() {
        // The reminder posts as notification 256; its content intent opens ExcessiveActivity,
        // which must start MD5Activity with dispaly_notication set to 11.
        NotificationHelper.showScanReminderNotification(app);
        Notification reminder = shadowOf(notifications).getNotification(256);
        assertEquals(app.getString(R.string.You_have_not_scanned_the_virus_for_two_days),
                shadowOf(reminder).getContentText());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(ExcessiveActivity.class.getName(), tap.getComponent().getClassName());
        Activity trampoline = Robolectric.buildActivity(ExcessiveActivity.class, tap).setup().get();
        Intent scan = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(MD5Activity.class.getName(), scan.getComponent().getClassName());
        assertEquals(11, scan.getIntExtra("dispaly_notication", 0));
    }
}
