/*
 * Drives the screen-off lock screens end to end under Robolectric. Sticky battery broadcasts set
 * the charge state, and screen-off broadcasts let the battery service pick a screen. Each started
 * intent is checked and then built as the next activity. Switches, settings and theme picks go
 * through ConfigPrefs and the default shared preferences, which persist from test to test, so
 * setUp and tearDown reset the lock screen flag and the server address. The theme tests run a
 * local theme server process and wait on its log, the theme cache file and Glide's background
 * loading before they assert.
 */
package com.torsavio.master.antivirus.booster.cleaner1.batterysaver;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.tapPreference;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.text;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.waitFor;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.startStubServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.LockScreenSkinActvitiy;
import com.torsavio.master.antivirus.booster.cleaner1.activity.ScreenChargeActivity;
import com.torsavio.master.antivirus.booster.cleaner1.activity.ScreenNoChargingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatteryMainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.activity.BatterySettingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.service.BatteryService;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.SlidingLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.theme.LocalThemeFile;
import com.torsavio.master.antivirus.booster.cleaner1.theme.ThemeDownloader;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The lock screens that follow screen-off: the battery screen and its settings, the themes from
 * the stand-in theme server (stubs/themeserver, started on a free loopback port) and the charging
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The theme server process, set only by tests that call startServer; tearDown destroys it when
     * present.
     */
    private Process server;

    /**
     * ConfigPrefs outlives a test: each starts with the lock screen off and no theme server, and
     * without the one-time theme download, whose random pick could race the test's.
     */
    @Before
    public void setUp() {
        ConfigPrefs.putBoolean("json_down_ok", true);
        ConfigPrefs.putBoolean("isHomeScreenLock", false);
        ConfigPrefs.putString(ThemeDownloader.SERVER_URL_KEY, "");
    }

    @After
    public void tearDown() {
        // runs ButterKnife's pending re-enable of clicks, which is static and outlives the test
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the server address again, since the theme tests write it and ConfigPrefs would
        // carry it into the next test.
        ConfigPrefs.putString(ThemeDownloader.SERVER_URL_KEY, "");
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Checks that a started intent targets the expected activity, then builds that activity from
     * the same intent so its extras reach it. Idling the main looper finishes work posted during
     * setup before the caller asserts.
     */
    private <T extends android.app.Activity> T next(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A sticky broadcast still reaches receivers registered after it is sent; with scale 100 the
     * level is the percentage, e.g. level 50 shows as 50%.
     */
    private void battery(int status, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The screen goes off; returns the screen the battery service starts. */
    private Intent screenOff() {
        // Idling delivers the broadcast to the battery service's receiver; getNextStartedActivity
        // then returns the screen it started, or null when it started none.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theBatteryScreenFromHomeShowsTheBatteryAndItsSettingsPickTheScreenOffLockScreen() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        // Home's battery button opens the battery screen, which reads the 50% discharging state
        // sent just above.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_main_battery).performClick();
        BatteryMainActivity main = next(shadowOf(home).getNextStartedActivity(), BatteryMainActivity.class);
        assertEquals("50%", text(main, R.id.tv_battery_level));
        assertEquals(main.getString(R.string.battery_not_charging), text(main, R.id.tv_battery_state));
        // The battery screen starts BatteryService; building and creating it here runs its
        // onCreate, so its screen-off handling is live for the rest of the test.
        assertEquals(BatteryService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(BatteryService.class).create();
        main.findViewById(R.id.btn_battery_setting).performClick();
        BatterySettingActivity settings =
                next(shadowOf(main).getNextStartedActivity(), BatterySettingActivity.class);

        // With the lock screen off from setUp and the charging screen not yet switched on,
        // screen-off starts nothing.
        assertNull(screenOff());
        // Charging, the charging screen follows its switch in the settings.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 60);
        assertNull(screenOff());
        tapPreference(settings, "MY_SETTING_ACTIVITY_SMART");
        // Tapping the smart charge preference switches the charging screen on, so the same
        // screen-off now opens ScreenChargeActivity.
        assertEquals(ScreenChargeActivity.class.getName(), screenOff().getComponent().getClassName());
        // Not charging, the home lock screen follows its switch in the skins screen, one of the
        // settings, which closes them.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        tapPreference(settings, "MY_SETTING_ACTIVITY_LOCK_SREEN");
        assertTrue(settings.isFinishing());
        next(shadowOf(settings).getNextStartedActivity(), LockScreenSkinActvitiy.class)
                .findViewById(R.id.sw_enable_lockscreen).performClick();
        // The switch turned isHomeScreenLock on, so with the battery discharging, screen-off opens
        // the not-charging lock screen.
        next(screenOff(), ScreenNoChargingActivity.class);
    }

    @Test
    public void theNotChargingLockScreenShowsTheThemePickedInTheSkinsScreen() throws Exception {
        // The skins screen's grid loads its themes from this server.
        startServer();
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        ScreenNoChargingActivity lock = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
        // No theme yet: the built-in image.
        assertEquals(R.mipmap.lock_1, shadowOf(
                lock.findViewById(R.id.slide_finsh_layout).getBackground()).getCreatedFromResId());
        // The settings icon closes the lock screen and opens the skins screen.
        lock.findViewById(R.id.iv_asnc_setting).performClick();
        assertTrue(lock.isFinishing());
        LockScreenSkinActvitiy skins = next(shadowOf(lock).getNextStartedActivity(), LockScreenSkinActvitiy.class);
        final RecyclerView grid = (RecyclerView) skins.findViewById(R.id.rv_lock);
        // Polls until the list has loaded its six themes and the third row is laid out, since that
        // row is clicked below.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6
                && grid.findViewHolderForAdapterPosition(2) != null);
        // The home lock screen switch: the first tap turns it on.
        skins.findViewById(R.id.sw_enable_lockscreen).performClick();
        assertTrue(ConfigPrefs.getBoolean("isHomeScreenLock", false));
        assertEquals(skins.getString(R.string.on), text(skins, R.id.tv_switch));
        // Picking row 2, the third theme, stores its id in ConfigPrefs.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("orange", ConfigPrefs.getString("SELECTED_THEME_ID", ""));

        // A fresh lock screen reads the selected theme. Glide loads the image off the main thread,
        // so the background is checked only once waitFor sees a GlideBitmapDrawable.
        final View background = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get()
                .findViewById(R.id.slide_finsh_layout);
        waitFor(() -> background.getBackground() instanceof GlideBitmapDrawable);
        // The orange image (FB8C00), as Glide decodes it to RGB 565: compare the bits that keeps.
        assertEquals(0xFFF88C00, 0xFFF8FCF8
                & ((GlideBitmapDrawable) background.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aThemeListTheServerFailsKeepsTheCachedThemesAndACacheCutShortOpensWithNone()
            throws Exception {
        startServer();
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        // Once the six themes show, the local theme file holds the list; its bytes are kept to
        // compare after the failed requests.
        final RecyclerView grid = skinsGrid();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        Path cache = LocalThemeFile.getLocalThemeFile().toPath();
        byte[] cached = Files.readAllBytes(cache);
        // The server answers 404: neither the one-time download nor the screen's fetch keeps it.
        ConfigPrefs.putString(ThemeDownloader.SERVER_URL_KEY,
                ConfigPrefs.getString(ThemeDownloader.SERVER_URL_KEY, "") + "/gone");
        // Clearing json_down_ok lets the one-time download run again, so two requests reach the
        // 404 address.
        ConfigPrefs.putBoolean("json_down_ok", false);
        final RecyclerView again = skinsGrid();
        Path log = Paths.get("target/stub_server.log");
        // Splitting on the log's 404 marker gives more than two pieces only once at least two 404
        // lines are written, one per request.
        waitFor(() -> {
            try {
                return new String(Files.readAllBytes(log)).split("\" 404 ").length > 2;
            } catch (IOException e) {
                return false;
            }
        });
        // The log line can come before the app has handled the response. The sleep gives the
        // requests time to finish, and the idle then runs whatever they posted to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, again.getAdapter().getItemCount());
        // The failed download leaves json_down_ok false and the cache byte for byte as it was.
        assertFalse(ConfigPrefs.getBoolean("json_down_ok", false));
        assertArrayEquals(cached, Files.readAllBytes(cache));

        // A cache cut to its first 20 bytes leaves the skins grid with no adapter, and the
        // not-charging screen must still set up without failing.
        Files.write(cache, Arrays.copyOf(cached, 20));
        assertNull(skinsGrid().getAdapter());
        Robolectric.buildActivity(ScreenNoChargingActivity.class).setup();
    }

    private RecyclerView skinsGrid() {
        return (RecyclerView) Robolectric.buildActivity(LockScreenSkinActvitiy.class).setup().get()
                .findViewById(R.id.rv_lock);
    }

    @Test
    public void chargingOpensTheChargingScreenWithBatteryMemoryAndStorageAndASwipeClosesIt()
            throws Exception {
        // smart_charge in the default shared preferences switches the charging screen on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smart_charge", true).commit();
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 80);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GB total with 1 GB available: 3 of 4 GB used gives the 75 in ramPercent.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // StatFs stats are blocks, free and available: 100 blocks with 40 free inside, and 80 free
        // on the mounted external storage.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 80, 80);

        // Opened while charging, the not-charging screen finishes and hands over to the charging
        // screen.
        ScreenNoChargingActivity lock = Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
        assertTrue(lock.isFinishing());
        ScreenChargeActivity charge = next(shadowOf(lock).getNextStartedActivity(), ScreenChargeActivity.class);
        assertEquals("80%", text(charge, R.id.tv_battery_lock));
        assertEquals(75, percent(charge, "ramPercent"));
        // (60 of 100 blocks used inside + 20 of 100 outside) of 200
        assertEquals(40, percent(charge, "storagePercent"));

        View slide = charge.findViewById(R.id.sildingFinishLayout_lock);
        long t = SystemClock.uptimeMillis();
        int width = slide.getWidth();
        // A drag from 90% to 10% of the slide layout's width, all at one time stamp, is the swipe
        // that closes the charging screen.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, 200, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width * 0.5f, 200, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, width * 0.1f, 200, 0));
        assertTrue(charge.isFinishing());
    }

    /** The figure the screen gave its ring. */
    private static int percent(SlidingLockActivity screen, String name) throws Exception {
        // Looks the field up on SlidingLockActivity, where it is declared, and makes it accessible
        // before reading it from the subclass instance.
        Field field = SlidingLockActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(screen);
    }

    private void startServer() throws Exception {
        // Starts the theme server script and stores its address under SERVER_URL_KEY, where the
        // tests read it back and tearDown clears it.
        server = startStubServer("themeserver/theme_server.py", ThemeDownloader.SERVER_URL_KEY);
    }
}
