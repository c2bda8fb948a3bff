/*
 * Robolectric tests of the splash start. The first launches the launcher activity, polls until it
 * starts another, and checks the wait, the target and the home screen's PNG. The second presses
 * back and checks that nothing follows. The third reads which services each creation of the splash
 * asks for under different app-lock settings. Real sleeps run beside looper idling, so the timing
 * tests take several seconds of wall time.
 */
package com.torsavio.master.antivirus.booster.cleaner1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torsavio.master.antivirus.booster.cleaner1.activity.WelcomeActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.service.DetectorService;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.batterysaver.service.BatteryService;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.service.CallDetectService;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.GalleryService;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app as the launcher would and writes the screen it reaches to target/home.png; the
 * start starts the background services.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashWaitsItsConfiguredTimeWithNoAdThenOpensHome() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test follows whichever activity
        // the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long start = System.currentTimeMillis();
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

        long setUp = System.currentTimeMillis();
        Intent next = null;
        // Each pass sleeps 100 ms of wall time and advances the looper clock 200 ms, running tasks
        // due by then. After 10 s of wall time it gives up, leaving next null for the assertion.
        while (next == null && System.currentTimeMillis() - setUp < 10000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        // Measured on the wall clock from before setup, so the splash must hold for at least 3000
        // ms of real time.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Builds the home activity from the intent the splash sent, so it gets the same extras.
        drawScreen(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "target/home.png");
    }

    @Test
    public void backOnTheSplashBeforeItsTimeOpensNoHome() throws Exception {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        // Back, then the rest of the lifecycle down to destroy, before any wait passes.
        splash.pause().stop().destroy();
        // Four seconds of wall time, past the wait the first test measures, with the looper idled
        // along the way so any pending start would have run.
        for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The services started since the last call, by class name. */
    private static Set<String> startedServices(Application app) {
        Set<String> names = new HashSet<>();
        // Each call drains the queue of started services, so every phase below sees only the
        // starts of its own create; a service started twice counts once.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void theSplashStartsTheGalleryCallAndBatteryServicesAndTheGuardForALockedAppOrPhoneLock() {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> always = new HashSet<>(Arrays.asList(GalleryService.class.getName(),
                CallDetectService.class.getName(), BatteryService.class.getName()));
        // Only onCreate runs, and the set must match exactly, so an extra service fails the test.
        Robolectric.buildActivity(WelcomeActivity.class).create();
        assertEquals(always, startedServices(app));

        AppLockManager lock = AppLockManager.getInstance(app);
        lock.setLocked("com.example.notes", true);
        // A locked app together with the lock switched on adds the guard service.
        lock.setLockActive(true);
        Robolectric.buildActivity(WelcomeActivity.class).create();
        Set<String> withGuard = new HashSet<>(always);
        withGuard.add(DetectorService.class.getName());
        assertEquals(withGuard, startedServices(app));
        // Turned off from its notification: the guard stays off
        lock.setLockActive(false);
        Robolectric.buildActivity(WelcomeActivity.class).create();
        assertEquals(always, startedServices(app));
        // A phone lock set: the guard runs for its screen-off lock screen.
        PreferenceHelper.setInt("lockscreenactivity", app, 111);
        // The lock stays inactive from the step before, so here the phone-lock setting alone
        // brings the guard back.
        Robolectric.buildActivity(WelcomeActivity.class).create();
        assertEquals(withGuard, startedServices(app));
    }

    static void drawScreen(Activity activity, String png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A fixed 480×800 px measure and layout sets the size of the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG ignores the quality argument; the target folder must exist or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
