/*
 * Drives the phone lock end to end on Robolectric's paused main looper. The home button opens the
 * set-password wizard, where a PIN or pattern is entered twice and an e-mail step finishes it.
 * screenOff then finds the detector service the app started, creates it, and sends a screen-off
 * broadcast; the lock screen that follows must stay open on a wrong secret and finish on the right
 * one. Every UI step is followed by idling the looper so posted work runs before the asserts. The
 * guard field holds the service controller between screenOff and the @After teardown.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.ScanResultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.LockScreenActivity;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity.SetPasswordActivity;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.storage.LockPasswordStore;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.LockPatternView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/**
 * The phone lock from home: the wizard sets a PIN or a pattern, and the lock screen shown when the
 * screen goes off takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLockTest {
    /**
     * The default shared preferences, where the wizard's e-mail and keypad type are read back
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Stays null until screenOff runs, and the boot step sets it back to null after destroying it
     * so the teardown does not destroy it twice.
     */
    private ServiceController<DetectorService> guard;

    @After
    public void stopGuard() {
        // Tests that never reach the lock screen leave guard null.
        if (guard != null) {
            guard.destroy();
        }
        // Runs whatever the destroy posted before the next test starts.
        idle(0);
    }

    /**
     * Advances the main looper's clock by millis and runs every task due within that span; idle(0)
     * runs only tasks already due.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops the next activity that from started, checks its class, and builds it from that same
     * intent so its extras arrive; setup runs it through create, start and resume.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /**
     * For each digit, clicks every keypad child that is a TextView showing exactly that digit; a
     * digit with no matching key is silently skipped.
     */
    private static void type(Activity activity, String pin) {
        ViewGroup keys = (ViewGroup) activity.findViewById(R.id.touch_keypad);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                if (key instanceof TextView && ((TextView) key).getText().toString().equals("" + digit)) {
                    key.performClick();
                }
            }
        }
        // Posted work from all the clicks runs once, after the last digit.
        idle(0);
    }

    /** Draws through the grid's cells (row * 3 + column), as a finger would. */
    private static void draw(View grid, int... cells) {
        // Every event of the stroke shares one timestamp, used as both down time and event time.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // cells[i] / 3 is integer division before 0.5f is added: cell 7 gives column 1 and row
            // 2, so x = 1.5 * width / 3 and y = 2.5 * height / 3, the centre of the bottom middle
            // cell.
            float x = (cells[i] % 3 + 0.5f) * grid.getWidth() / 3;
            float y = (cells[i] / 3 + 0.5f) * grid.getHeight() / 3;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift ends the stroke after the last cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(0);
    }

    private SetPasswordActivity openWizard() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_main_phone_lock).performClick();
        // The phone lock button must start SetPasswordActivity, or next fails its class check.
        return next(home, SetPasswordActivity.class);
    }

    private void finishEmailStep(SetPasswordActivity wizard) {
        ((EditText) wizard.findViewById(R.id.et_security_email_cx)).setText("me@example.com");
        // Next is tapped only after a secret has been entered twice, as both callers do.
        wizard.findViewById(R.id.bt_security_next_cx).performClick();
        assertEquals("me@example.com", prefs.getString("security_email", null));
        next(wizard, ScanResultActivity.class);
        // The wizard finishes once it hands over to the scan result screen.
        assertTrue(wizard.isFinishing());
    }

    /** Runs the guard the app last started, turns the screen off and opens the lock screen shown. */
    private LockScreenActivity screenOff() {
        // Skips started services until the detector; if the queue runs out, started is null and
        // the test fails with an exception.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!DetectorService.class.getName().equals(started.getComponent().getClassName()));
        // Only create is run, so the screen-off handling must be in place right after creation.
        guard = Robolectric.buildService(DetectorService.class, started).create();
        // Sent through the application; delivery happens on the main looper, hence the idle.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        // The service, not an activity, starts the lock screen, so the application's queue is
        // read.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        idle(0);
        return lock;
    }

    @Test
    public void aPinSetFromHomeLocksTheScreenAtScreenOffAndAfterABootTakingOnlyThatPin() {
        SetPasswordActivity wizard = openWizard();
        // Switches the wizard from the pattern grid, which the pattern tests draw on without
        // switching, to the keypad.
        wizard.findViewById(R.id.switch_password).performClick();
        idle(0);
        type(wizard, "1234");
        assertEquals(wizard.getString(R.string.applock_confirm_pin), text(wizard, R.id.password_prompt));
        idle(200);
        // A confirmation that differs from 1234 turns the prompt into the wrong-PIN error.
        type(wizard, "1111");
        assertEquals(wizard.getString(R.string.applock_error_wrong_pin), text(wizard, R.id.password_prompt));
        idle(1000);
        // The first digit of the next try brings the stage's prompt back.
        type(wizard, "1");
        assertEquals(wizard.getString(R.string.applock_confirm_pin), text(wizard, R.id.password_prompt));
        // 1 plus 234 completes 1234, matching the first entry, so the wizard moves on to the
        // e-mail step.
        type(wizard, "234");
        finishEmailStep(wizard);
        assertEquals("1234", LockPasswordStore.getInstance(app).getPassword());
        assertEquals(101, prefs.getInt("default_keypad_type_cx", 0));
        // These stored values are checked exactly as the wizard writes them.
        assertEquals(111, PreferenceHelper.getInt("lockscreenactivity", app));

        LockScreenActivity lock = screenOff();
        // The reversed PIN must be refused without closing the lock.
        type(lock, "4321");
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.lock_screen_wrong), text(lock, R.id.lock_screen_prompt));
        idle(1000);
        // The first key of the next try brings the lock's prompt back.
        type(lock, "1");
        assertEquals(lock.getString(R.string.lock_screen_enter_pin), text(lock, R.id.lock_screen_prompt));
        type(lock, "234");
        assertTrue(lock.isFinishing());

        // A boot starts the guard again for the lock.
        guard.destroy();
        guard = null;
        // Clears the services started so far, so screenOff can only find the one the boot
        // broadcast starts.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        lock = screenOff();
        type(lock, "4321");
        assertFalse(lock.isFinishing());
        // A second passes between the wrong try and the right one, as on the first lock screen.
        idle(1000);
        type(lock, "1234");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aPatternSavedAfterBackFromTheEmailStepLocksTheScreenAtScreenOffWithOnlyThatPattern() {
        SetPasswordActivity wizard = openWizard();
        View grid = wizard.findViewById(R.id.password_view_pattern_fragment);
        draw(grid, 0, 4, 8, 7);
        // Drawing the same pattern twice confirms it and leads to the e-mail step.
        draw(grid, 0, 4, 8, 7);
        // Back from the e-mail step to draw another pattern.
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        // Looked up anew, so the test draws on whatever grid the step now shows.
        grid = wizard.findViewById(R.id.password_view_pattern_fragment);
        // Differs from the first pattern only in its last cell; the lock must take this one and
        // refuse the first.
        draw(grid, 0, 4, 8, 5);
        draw(grid, 0, 4, 8, 5);
        finishEmailStep(wizard);
        assertEquals(102, prefs.getInt("default_keypad_type_cx", 0));

        LockScreenActivity lock = screenOff();
        // The lock screen puts its pattern view first in the container.
        View pattern = ((ViewGroup) lock.findViewById(R.id.lock_screen_container)).getChildAt(0);
        assertTrue(pattern instanceof LockPatternView);
        draw(pattern, 0, 4, 8, 7);
        assertFalse(lock.isFinishing());
        idle(1000);
        draw(pattern, 0, 4, 8, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theEmailStepKeepsATypedAddressOnReturnAndThePatternThroughARotation() {
        // With the permission and one account, the e-mail field is filled with the account's name.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.example"));
        // Built directly rather than from home, so its controller can drive the lifecycle.
        ActivityController<SetPasswordActivity> wizard =
                Robolectric.buildActivity(SetPasswordActivity.class).setup();
        idle(0);
        View grid = wizard.get().findViewById(R.id.password_view_pattern_fragment);
        draw(grid, 0, 4, 8, 7);
        draw(grid, 0, 4, 8, 7);
        assertEquals("owner@example.com", text(wizard.get(), R.id.et_security_email_cx));
        ((EditText) wizard.get().findViewById(R.id.et_security_email_cx)).setText("me@example.com");
        // A stop and restart must keep the typed address.
        wizard.pause().stop().restart().start().resume();
        assertEquals("me@example.com", text(wizard.get(), R.id.et_security_email_cx));
        // Recreate destroys and rebuilds the activity from saved state, as a rotation does.
        wizard.recreate();
        idle(0);
        assertEquals("me@example.com", text(wizard.get(), R.id.et_security_email_cx));
        finishEmailStep(wizard.get());
        // The stored pattern is the drawn cell indexes in order: 0, 4, 8, 7 gives "0487".
        assertEquals("0487", LockPasswordStore.getInstance(app).getPattern());
    }

    @Test
    public void leavingTheWizardUnsetChoosesTheSlideLockAndStartsTheScreenOffService() {
        SetPasswordActivity wizard = openWizard();
        // Simulates the toolbar's up button before any secret is set.
        wizard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(wizard.isFinishing());
        assertEquals(112, PreferenceHelper.getInt("SPAONKEYDOWN", app));
        // The wizard itself starts the detector service as it leaves.
        assertEquals(DetectorService.class.getName(),
                shadowOf(wizard).getNextStartedService().getComponent().getClassName());
    }
}
