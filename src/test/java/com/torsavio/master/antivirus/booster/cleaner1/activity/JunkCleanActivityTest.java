/*
 * Drives the junk clean screen under Robolectric the way a user reaches it: tests that need junk
 * write files of known sizes into external storage and the app's cache, open home, tap the junk
 * button and build the screen from the intent home started. Results are read from the four cards
 * under llyt_clean_item, from the shared JunkCache and from the files themselves. Scanning
 * finishes asynchronously, so tests wait, either with TestSupport.waitFor or with a latch, until a
 * view the screen changes at the end turns visible or the done callback fires. CleanController and
 * WaveAnimator are also exercised on their own.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.waitFor;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.AppInfo;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.WaveAnimator;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.WaveView;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.CleanController;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.JunkCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The junk clean screen, opened from home, on junk files that each test makes in the device's
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Handles to the files makeJunk writes, kept so the clean test can check which are gone;
     * residual holds the folder of the uninstalled package rather than a file.
     */
    private File cache, log, ownCache, thumbnail, residual, apkA, apkB;

    @Before
    public void noThemeDownload() {
        // ConfigPrefs keeps values between tests, so this is set again before each one and home
        // starts with json_down_ok already true.
        ConfigPrefs.putBoolean("json_down_ok", true);
    }

    /**
     * Writes 15,300 bytes of expected junk plus one 500-byte file that must never count. Cache
     * 1000, log 100 and own 200 make card 0's 1300 bytes (1300 / 1024 = 1.27KB). The thumbnail's
     * 2000 give 1.95KB, the residual folder's 3000 give 2.93KB, and the two APKs' 9000 make card
     * 3, for 15300 / 1024 = 14.94 KB in all.
     */
    private void makeJunk() throws IOException {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Only com.example.installed is registered with the package manager, so the
        // com.example.gone folder belongs to no installed package; its 3000 bytes are what card 2
        // shows.
        shadowOf(app.getPackageManager()).installPackage(installed);
        File root = Environment.getExternalStorageDirectory();
        cache = write(root, "Android/data/com.example.installed/cache/c.dat", 1000);
        // keep.dat sits in the installed package's files folder; the totals asserted below only
        // add up without its 500 bytes.
        write(root, "Android/data/com.example.installed/files/keep.dat", 500);
        log = write(root, "logs/x.log", 100);
        ownCache = write(app.getCacheDir(), "own.dat", 200);
        thumbnail = write(root, "DCIM/.thumbnails/t.jpg", 2000);
        // Two getParentFile steps climb from r.dat past files to the com.example.gone folder, so
        // the clean test checks that the whole package folder is removed.
        residual = write(root, "Android/data/com.example.gone/files/r.dat", 3000).getParentFile().getParentFile();
        apkA = write(root, "Download/a.apk", 4000);
        apkB = write(root, "Download/b.apk", 5000);
    }

    /**
     * Creates any missing parent folders, then fills the file with size bytes, all zero; the
     * returned file lets callers keep a handle to it.
     */
    private static File write(File dir, String path, int size) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Robolectric only records the intent home starts, so the junk screen is built by hand from
     * that recorded intent, carrying whatever extras home put on it.
     */
    private JunkCleanActivity openFromHome() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btn_main_junk_clean).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
    }

    /**
     * The clean button turning visible marks the end of the scan; waitFor idles the main looper
     * until then and fails after 10 seconds.
     */
    private JunkCleanActivity scanned() throws Exception {
        makeJunk();
        final JunkCleanActivity activity = openFromHome();
        waitFor(() -> activity.findViewById(R.id.btn_junk_clean).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Cards are children of llyt_clean_item in a fixed order; index 1 is the thumbnail card and
     * index 3 the APK card.
     */
    private static View card(JunkCleanActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.llyt_clean_item)).getChildAt(index);
    }

    @Test
    public void scanFromHomeFindsEachJunkWithItsSizeAndTheTotal() throws Exception {
        JunkCleanActivity activity = scanned();
        assertEquals(activity.getString(R.string.junk_selected, ""), text(card(activity, 0), R.id.tv_item_selected));
        assertEquals("1.27KB", text(card(activity, 0), R.id.tv_item_size));
        assertEquals("1.95KB", text(card(activity, 1), R.id.tv_item_size));
        assertEquals("2.93KB", text(card(activity, 2), R.id.tv_item_size));
        // Card 3 is compared with the platform formatter for 9000 bytes rather than with a fixed
        // string.
        assertEquals(Formatter.formatFileSize(activity, 9000), text(card(activity, 3), R.id.tv_item_size));
        assertEquals("14.94", text(activity.getWindow().getDecorView(), R.id.tv_clean_size));
        assertEquals("KB", text(activity.getWindow().getDecorView(), R.id.tv_clean_size_type));
        assertEquals(activity.getString(R.string.junk_scan_comp), text(activity.getWindow().getDecorView(), R.id.tv_scan_dir));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_junk_scan_stop).getVisibility());
    }

    @Test
    public void scanTicksWithTheCurrentPathAndStopEndsItEarly() throws Exception {
        makeJunk();
        // The controller runs here without any screen; the listener records the current path on
        // each tick and cancel and done as they arrive.
        final CleanController controller = new CleanController(app);
        final List<String> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        controller.setScanListener(new CleanController.ScanListener() {
            @Override
            public void onTick() {
                events.add(controller.getCurrentPath());
                // Stopping from inside the first tick is what limits the events to three: one
                // path, then cancel, then done.
                controller.stopScan();
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onDone() {
                events.add("done");
                done.countDown();
            }
        });
        controller.startScan();
        // The callbacks are not driven by the main looper here, so the test blocks on the latch,
        // bounded at five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"));
        assertEquals("cancel", events.get(1));
        assertEquals("done", events.get(2));
        // After the early stop the total is 200, the byte count written to own.dat alone, so only
        // part of the junk had been counted.
        assertEquals(200, controller.getTotalSize());
    }

    @Test
    public void expandTheApkCardAndUnchooseOneKeepsItUnchosen() throws Exception {
        JunkCleanActivity activity = scanned();
        ViewGroup apkCard = (ViewGroup) card(activity, 3);
        ListView list = (ListView) apkCard.findViewById(R.id.lv_junk_details);
        ImageView arrow = (ImageView) apkCard.findViewById(R.id.iv_item_arrow);
        // Child 0 of the card is its header; tapping it toggles the details list and swaps the
        // arrow between junk_details_close while open and junk_details_open while closed.
        apkCard.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(R.mipmap.junk_details_close, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is labelled damaged_apk; both APK files hold only zero bytes.
        assertEquals(activity.getString(R.string.damaged_apk), text(row, R.id.tv_junk_details_name));
        row.findViewById(R.id.cb_junk_details).performClick();
        // The expected size is read from JunkCache instead of being fixed, since the test does not
        // pin which APK is listed first.
        long kept = JunkCache.getApkList().get(1).size;
        assertEquals(activity.getString(R.string.junk_selected, Formatter.formatFileSize(activity, kept)),
                text(apkCard, R.id.tv_item_selected));
        // Rebinding with the old row as convertView checks that the unchecked state survives a
        // recycled view rather than lingering in its checkbox.
        row = list.getAdapter().getView(0, row, list);
        assertFalse(((CheckBox) row.findViewById(R.id.cb_junk_details)).isChecked());

        apkCard.getChildAt(0).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(R.mipmap.junk_details_open, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anApkRowLeftWithoutAChoiceByASecondScanShowsUnchosenAndCanBeChosen() throws Exception {
        JunkCleanActivity first = scanned();
        ListView list = (ListView) card(first, 3).findViewById(R.id.lv_junk_details);
        assertTrue(apkB.delete());
        final JunkCleanActivity second = openFromHome();
        waitFor(() -> second.findViewById(R.id.btn_junk_clean).getVisibility() == View.VISIBLE);

        // Row 1 of the first screen's list is bound only after the second scan, which no longer
        // finds b.apk; it must read unchecked and still take a check.
        View row = list.getAdapter().getView(1, null, list);
        assertFalse(((CheckBox) row.findViewById(R.id.cb_junk_details)).isChecked());
        row.findViewById(R.id.cb_junk_details).performClick();
        row = list.getAdapter().getView(1, row, list);
        assertTrue(((CheckBox) row.findViewById(R.id.cb_junk_details)).isChecked());
    }

    @Test
    public void aFoundApkWithItsIconCanBeSaved() throws Exception {
        AppInfo apk = new AppInfo();
        apk.icon = new ColorDrawable();
        // Serializing an AppInfo whose icon is a Drawable must not throw; there is no other
        // assertion.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(apk);
    }

    @Test
    public void cleanDeletesTheChosenFilesKeepsTheUnchosenCardAndShowsTheFinishPanel() throws Exception {
        final JunkCleanActivity activity = scanned();
        // Unchecking card 1, the thumbnail card, means t.jpg must survive and the finish text
        // counts 15300 - 2000 = 13300 bytes, 13300 / 1024 = 12.99 KB.
        card(activity, 1).findViewById(R.id.cb_item).performClick();
        activity.findViewById(R.id.btn_junk_clean).performClick();
        // Both conditions must hold together; the file checks below depend on the clean having
        // reached b.apk.
        waitFor(() -> activity.findViewById(R.id.fl_junk_finish).getVisibility() == View.VISIBLE && !apkB.exists());
        for (File file : new File[]{cache, log, ownCache, residual, apkA}) {
            assertFalse(file.getPath(), file.exists());
        }
        assertTrue(thumbnail.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_content).getVisibility());
        assertEquals(activity.getString(R.string.cleaned) + " 12.99 KB " + activity.getString(R.string.files),
                text(activity.getWindow().getDecorView(), R.id.tv_clean_finish_size));
        // A separate wait, since this bottom section is only required to show at some point after
        // the finish text.
        waitFor(() -> activity.findViewById(R.id.ll_clean_bootom_finish_new).getVisibility() == View.VISIBLE);
    }

    @Test
    public void nothingFoundShowsTheFinishPanelAtOnceThenTheRecommendationAndDoneGoesHome() throws Exception {
        // No makeJunk here: the scan finds nothing, and the finish panel and recommendation card
        // appear without a clean.
        ConfigPrefs.putBoolean("isRecommend_superclean", true);
        final JunkCleanActivity activity = openFromHome();
        final View recommend = activity.findViewById(R.id.cv_recomment_superclean);
        waitFor(() -> recommend.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_junk_clean_comp).getVisibility());
        // With nothing found, the APK card's arrow is INVISIBLE rather than GONE, so it keeps its
        // space.
        assertEquals(View.INVISIBLE, card(activity, 3).findViewById(R.id.iv_item_arrow).getVisibility());

        // Tapping the recommendation starts a VIEW intent naming that package id and turns the
        // preference off.
        recommend.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.security.antivirus.protection.power.remover"));
        assertFalse(ConfigPrefs.getBoolean("isRecommend_superclean", true));

        // The done button leads to home: the next started activity is MainActivity.
        activity.findViewById(R.id.btn_junk_clean_comp).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waveStepReopensTheGateWhenItEnds() {
        // The animator runs directly on a WaveView; ready is closed first and must be true again
        // once the 1000 ms run ends, with progress at its end value of 0.2.
        WaveAnimator wave = new WaveAnimator(new WaveView(app, null));
        wave.setReady(false);
        wave.setStartValue(0f);
        wave.setEndValue(0.2f);
        wave.setDuration(1000);
        wave.start();
        // Idling 1100 ms moves the main looper's clock 100 ms past the duration, so the
        // animation's end has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(wave.ready);
        assertEquals(0.2f, wave.getProgress(), 0.001f);
    }
}
