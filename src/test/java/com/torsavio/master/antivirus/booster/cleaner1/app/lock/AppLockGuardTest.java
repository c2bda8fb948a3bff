/*
 * Exercises the app lock's guard, DetectorService, under Robolectric: usage events say which app
 * is in front, the guard's commands run through command, and the lock screen it adds to the window
 * manager is found by overlay and unlocked with drawn patterns or typed PINs. lockSetUp stores
 * pattern 0124, PIN 1234, a security email and a one-minute relock timeout, and grants overlay
 * permission, so each test starts with the lock set up. Started services do not run on their own
 * here, so command takes each started intent, builds the service once, and calls onStartCommand
 * itself. stopGuard destroys the guard and drains the main looper before the next test.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.addLauncherApp;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.draw;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.type;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.PhoneAndImageLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.LockScreenActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.ResetPasswordActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.receiver.NotificationClickReceiver;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.view.LockScreenView;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.service.BatteryService;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryDialogActivity;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.PasswordKeypadView;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.SettingsStore;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;
import com.torsavio.master.antivirus.booster.cleaner1.view.ThemeLockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The app lock's guard: it watches the app in front and covers a locked one with the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockGuardTest {
    /**
     * Package of the launcher app that the first test locks from the app list.
     */
    private static final String NOTES = "com.example.notes";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences, where the tests put the email, relock timeout, keypad type and
     * theme JSON the lock reads.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Built by command from the first DetectorService intent and reused for later ones; null until
     * then or after a test destroys it.
     */
    private ServiceController<DetectorService> guard;

    @Before
    public void lockSetUp() {
        ConfigPrefs.putBoolean("json_down_ok", true);
        // Local broadcasts reach this test's application, not the first test's.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The pattern cells 0, 1, 2, 4 and the PIN 1234 are what the tests draw and type to
        // unlock.
        AppLockManager.getInstance(app).savePattern("0124");
        AppLockManager.getInstance(app).savePin("1234");
        // A relock_timeout of 1 gives the one-minute window that the screen-off test first stays
        // inside and then crosses with 61 seconds.
        prefs.edit().putString("security_email", "me@example.com")
                .putString("relock_timeout", "1").commit();
        // With overlay permission the guard puts LockScreenView in the window manager; the
        // private-area test turns this off to get LockScreenActivity instead.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopGuard() {
        if (guard != null) {
            guard.destroy();
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The usage event of an app's screen coming to the front now. */
    private void resumed(String packageName) {
        // Adds an ACTIVITY_RESUMED event stamped now, so the guard's usage query sees this package
        // as the one in front.
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName).setClass(packageName + ".Main")
                .setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
    }

    /** Runs the next command sent to the guard (by the app or the guard's own thread). */
    private Intent command() throws Exception {
        final Intent[] next = new Intent[1];
        // Polls until some service intent has been started, since the guard's own thread may send
        // it later; the assert then checks it is for DetectorService.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(DetectorService.class.getName(), next[0].getComponent().getClassName());
        if (guard == null) {
            // Created only with the first intent; later commands reuse this instance, so its state
            // carries over between them.
            guard = Robolectric.buildService(DetectorService.class, next[0]).create();
        }
        // Called directly because started services do not run by themselves here; the idle lets
        // work it posts to the main thread finish.
        guard.get().onStartCommand(next[0], 0, 0);
        idle();
        return next[0];
    }

    /** The screen turns off or on: the guard's receiver reacts, and the guard runs its command. */
    private void screen(String action) throws Exception {
        // Sent as a plain broadcast so the receiver the guard registered reacts and starts a
        // command, which command then runs.
        app.sendBroadcast(new Intent(action));
        idle();
        command();
    }

    /** The lock screen the guard put over other apps, if any. */
    private LockScreenView overlay() {
        // Returns the first LockScreenView among the views added to the window manager; null once
        // the guard has removed it.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof LockScreenView) {
                return (LockScreenView) view;
            }
        }
        return null;
    }

    /**
     * Draws three seconds of the window's frames with their frame times, so its animations run;
     * as the system does, only while the window is shown.
     */
    private static void frames(View window) {
        // A 480x800 bitmap only gives draw a target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 30 frames 100 ms apart make three seconds of animation time.
        for (int i = 0; i < 30; i++) {
            // Sets mDrawingTime to the current uptime so animations drawn in this frame take their
            // progress from it; a hidden window is skipped but time still advances.
            ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"),
                    "mDrawingTime", SystemClock.uptimeMillis());
            if (window.getVisibility() == View.VISIBLE) {
                window.draw(canvas);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The keypad is the first child of R.id.container: the pattern grid or the PIN keypad,
     * depending on the mode shown.
     */
    private static View keypad(View lock) {
        return ((ViewGroup) lock.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Opens the more menu and taps an item, idling after each click so the popup and the item's
     * action both run.
     */
    private static void menu(LockScreenView lock, int item) {
        lock.findViewById(R.id.more).performClick();
        idle();
        lock.findViewById(item).performClick();
        idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Content text of the first posted notification, where the guard's state message is expected.
     */
    private String notice() {
        return shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentText()
                .toString();
    }

    private void tapNotice() throws Exception {
        // Sends the notification's PendingIntent as a tap on it would.
        shadowOf(notifications()).getAllNotifications().get(0).contentIntent.send();
        idle();
    }

    /** The lock over this app itself, as a tap on the running notification asks for it. */
    private LockScreenView lockThisApp() throws Exception {
        // An explicit broadcast to NotificationClickReceiver with isRun true, as the running
        // notification sends; the guard's next command names this app as the package to lock.
        app.sendBroadcast(new Intent(app, NotificationClickReceiver.class).putExtra("isRun", true));
        idle();
        assertEquals(app.getPackageName(), command().getStringExtra("locked package name"));
        return overlay();
    }

    private ActivityController<PhoneAndImageLockActivity> openPrivateArea() {
        // Home's app-lock button starts PhoneAndImageLockActivity, which is then built from that
        // intent.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.btn_main_app_lock).performClick();
        return Robolectric.buildActivity(PhoneAndImageLockActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
    }

    @Test
    public void anAppLockedInTheListIsCoveredUntilItsPatternAndNotAgainBeforeItsTimeout()
            throws Exception {
        // The app's own lock was just passed.
        ((AntiVirusApplication) app).setShouldLock(false);
        // Added as a launcher app so the app list shows it at position 0.
        addLauncherApp(NOTES, "Notes");
        ActivityController<PhoneAndImageLockActivity> area = openPrivateArea();
        final RecyclerView list = (RecyclerView) area.get().findViewById(R.id.app_list);
        // The list fills in the background; the test waits until its first row is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Clicking the row marks the app as locked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        resumed(NOTES);
        command();
        // Two commands follow the resume: the first is run without a check, the second carries the
        // locked package name.
        assertEquals(NOTES, command().getStringExtra("locked package name"));
        LockScreenView lock = overlay();
        assertEquals(View.VISIBLE, lock.getVisibility());
        // A wrong pattern ending at cell 5 leaves the lock shown.
        draw(keypad(lock), 0, 1, 2, 5);
        frames(lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The stored pattern unlocks, and once the frames run the lock is hidden.
        draw(keypad(lock), 0, 1, 2, 4);
        frames(lock);
        assertEquals(View.GONE, lock.getVisibility());

        // The screen goes off and on: within its minute the app stays open, after it locks again.
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        // Half a second of waiting brings no new command, because the app was unlocked less than a
        // minute ago.
        Thread.sleep(500);
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        screen(Intent.ACTION_SCREEN_OFF);
        // 61 seconds passes the one-minute relock_timeout, so the next screen-on locks the app
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(NOTES, command().getStringExtra("locked package name"));
        // Drawn again, the lock stays until the pattern is drawn once more.
        frames(lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        draw(keypad(lock), 0, 1, 2, 4);
        frames(lock);
        assertEquals(View.GONE, lock.getVisibility());
        // The area is taken down in order so its lifecycle callbacks run before stopGuard destroys
        // the guard.
        area.pause().stop().destroy();
    }

    @Test
    public void bootRestartsTheGuardAndItsNotificationWhoseTapLocksTheAppUntilThePinTurnsItOff()
            throws Exception {
        // With the lock marked active, boot starts BatteryService first and then the guard, whose
        // first command posts the running notice.
        AppLockManager.getInstance(app).setLockActive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(BatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        command();
        assertEquals(app.getString(R.string.applock_notification_running), notice());
        tapNotice();
        assertEquals(app.getPackageName(), command().getStringExtra("locked package name"));
        LockScreenView lock = overlay();
        // change_keypad switches the lock from the pattern grid to the PIN keypad.
        menu(lock, R.id.change_keypad);
        // A wrong PIN leaves the lock active; the correct 1234 then turns the lock off, stops
        // DetectorService and changes the notice to unlocked.
        type(lock, "1235");
        assertTrue(AppLockManager.getInstance(app).isLockActive());
        type(lock, "1234");
        assertFalse(AppLockManager.getInstance(app).isLockActive());
        assertEquals(DetectorService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.applock_notification_unlocked), notice());

        // A tap on that notification turns the guard back on.
        tapNotice();
        assertTrue(AppLockManager.getInstance(app).isLockActive());
        assertEquals(app.getString(R.string.applock_notification_running), notice());
        assertFalse(command().hasExtra("show_lock_screen"));
    }

    @Test
    public void bootWithoutUsageAccessTurnsTheGuardOffAndSaysItHasStopped() {
        AppLockManager.getInstance(app).setLockActive(true);
        // With usage access set to MODE_IGNORED, boot starts only BatteryService, turns the lock
        // off and posts the stopped notice.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(BatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(AppLockManager.getInstance(app).isLockActive());
        assertEquals(app.getString(R.string.applock_notification_stopped), notice());
    }

    @Test
    public void thePrivateAreaAsksForTheLockWhichIsAnActivityWhereNoOverlayMayBeDrawn()
            throws Exception {
        // Without overlay permission the guard starts LockScreenActivity instead of adding a
        // window.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PhoneAndImageLockActivity> area = openPrivateArea();
        assertEquals(app.getPackageName(), command().getStringExtra("locked package name"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LockScreenActivity> lock =
                Robolectric.buildActivity(LockScreenActivity.class, intent).setup();
        idle();
        // The activity's content root holds the keypad in the same container as the overlay.
        draw(keypad(lock.get().findViewById(android.R.id.content)), 0, 1, 2, 4);
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        // Passed, the area does not ask again.
        area.pause().resume();
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        area.pause().stop().destroy();
    }

    /**
     * Copies a PNG from the app's resources into files/theme/green under the given name, so the
     * image paths in the theme JSON resolve.
     */
    private void themeImage(String name) throws Exception {
        File file = new File(app.getFilesDir(), "theme/green/" + name);
        file.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/mipmap/lock_1.png").toPath(), file.toPath());
    }

    @Test
    public void aStoredThemeDrawsTheThemedGridAndAPinThemeWithoutItsImagesIsDropped()
            throws Exception {
        themeImage("bg.png");
        themeImage("dot.png");
        themeImage("dot_on.png");
        // A pattern theme for themeId green whose images all exist, with a line colour and a line
        // size.
        String pattern = "{\"themeId\": \"green\", \"bgImagePath\": \"bg.png\","
                + " \"numberInfo\": {\"defaultbgfilePath\": \"dot.png\", \"selectedbgfilePath\": "
                + "\"dot_on.png\"}, \"drawlineColor\": {\"r\": 0, \"g\": 160, \"b\": 0, \"alpha\": 255},"
                + " \"drawLineSize\": 12}";
        // The PIN theme names gone.png, which is never written, so switching to the PIN keypad
        // drops that theme from the preferences.
        prefs.edit().putString("pattern_theme", pattern)
                .putString("num_theme", "{\"themeId\": \"green\", \"bgImagePath\": \"gone.png\","
                        + " \"numberInfo\": {}}").commit();
        LockScreenView lock = lockThisApp();
        assertTrue(keypad(lock) instanceof ThemeLockPatternView);
        menu(lock, R.id.change_keypad);
        // The exact class is checked: with the PIN theme dropped, the plain keypad is used.
        assertEquals(PasswordKeypadView.class, keypad(lock).getClass());
        assertNull(prefs.getString("num_theme", null));

        // A pattern theme sent to the lock now on its PIN keypad leaves the PIN's theme stored.
        String pin = "{\"themeId\": \"green\", \"bgImagePath\": \"bg.png\", \"numberInfo\":"
                + " {\"cancelNormalfilePath\": \"dot.png\", \"cancelPressfilePath\": \"dot_on.png\","
                + " \"indicatorInfos\": [], \"numberInfos\": []}}";
        // While the PIN keypad is shown, a theme broadcast carrying only a pattern theme leaves
        // the stored PIN theme as it was.
        prefs.edit().putString("num_theme", pin).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("theme").putExtra("pattern_theme", pattern));
        idle();
        assertEquals(pin, prefs.getString("num_theme", null));

        // The guard's end takes its lock screen off the screen.
        guard.destroy();
        // Cleared after the destroy so stopGuard does not destroy the same guard again.
        guard = null;
        assertNull(overlay());
    }

    @Test
    public void aSecurityAnswerAloneOffersTheForgotPasswordEntry() throws Exception {
        // No PIN and no email, only a security answer: the more button still shows, and
        // forget_password starts ResetPasswordActivity.
        AppLockManager.getInstance(app).savePin(null);
        prefs.edit().remove("security_email").putString("security_answer", "blue").commit();
        LockScreenView lock = lockThisApp();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.more).getVisibility());
        menu(lock, R.id.forget_password);
        assertEquals(ResetPasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Joins the labels of the TextView children of touch_keypad in child order, so the string
     * follows the order of the keys on screen.
     */
    private static String keys(LockScreenView lock) {
        ViewGroup keys = (ViewGroup) lock.findViewById(R.id.touch_keypad);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (keys.getChildAt(i) instanceof TextView) {
                labels.append(((TextView) keys.getChildAt(i)).getText());
            }
        }
        return labels.toString();
    }

    @Test
    public void theLockShufflesItsKeysWhenSetAndItsForgotPasswordOpensTheResetWizard()
            throws Exception {
        // Keypad type 0 shows the PIN keys, which read 1234567890 before any shuffle.
        prefs.edit().putInt("default_keypad_type", 0).commit();
        LockScreenView lock = lockThisApp();
        assertEquals("1234567890", keys(lock));
        // The random_keyboard broadcast shuffles the keys; sorting the result shows each digit is
        // still there exactly once.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("random_keyboard").putExtra("random_keyboard", true));
        idle();
        char[] shuffled = keys(lock).toCharArray();
        assertNotEquals("1234567890", new String(shuffled));
        Arrays.sort(shuffled);
        assertEquals("0123456789", new String(shuffled));

        menu(lock, R.id.forget_password);
        // forget_password hides the lock and starts the reset wizard.
        assertEquals(View.GONE, lock.getVisibility());
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResetPasswordActivity wizard =
                Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) wizard.findViewById(R.id.security_email)).setText("me@example.com");
        wizard.findViewById(R.id.wizard_next).performClick();
        idle();
        assertEquals(1, ((ViewPager) wizard.findViewById(R.id.wizard_pager)).getCurrentItem());
        // The reset wizard does not ask for the lock it replaces.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void screenOnOffersTheMemoryBoostThreeTimesAndScreenOffShowsThePhoneLockScreen()
            throws Exception {
        // Created directly, without a starting command, so the screen events below reach it
        // through its receiver.
        guard = Robolectric.buildService(DetectorService.class).create();
        // All memory in use.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(new ActivityManager.MemoryInfo());
        for (int i = 0; i < 4; i++) {
            // The last offer time is set two hours back every round, so only the count stops the
            // fourth round: three offers, then none.
            SettingsStore.getInstance(app).putLong("LAST_CLEAN_MEMORY_DIALOG_SHOW_TIME",
                    System.currentTimeMillis() - 2 * 3600000);
            screen(Intent.ACTION_SCREEN_ON);
            Intent offer = shadowOf(app).getNextStartedActivity();
            if (i < 3) {
                assertEquals(CleanMemoryDialogActivity.class.getName(),
                        offer.getComponent().getClassName());
                assertEquals(100, offer.getIntExtra("memory_value", 0));
            } else {
                assertNull(offer);
            }
        }
        // With lockscreenactivity set to 111, screen-off starts the phone lock's
        // LockScreenActivity and sends the guard a command with stop_thread true.
        PreferenceHelper.setInt("lockscreenactivity", app, 111);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity
                .LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(command().getBooleanExtra("stop_thread", false));
    }
}
