/*
 * Tests the memory boost through its entry points: the home button, the prompt dialog, the panel's
 * trampoline activity and the scan result screen. Each test installs packages and running services
 * through the ActivityManager and PackageManager shadows. ProcessMemoryShadow turns each service's
 * pid into its process's PSS, so a pid chosen in kB sets the memory an app is shown to use. setUp
 * resets device memory to 3 of 4 GB used and clears SettingsStore's static state, since static
 * fields and ConfigPrefs outlive a test. The list fills in after setup returns, so tests poll with
 * waitFor before reading rows.
 */
package com.torsavio.master.antivirus.booster.cleaner1.clean.memory;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.waitFor;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Debug;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.NewFullScanActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.ScanResultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionClActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MnualActivity;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryDialogActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.SettingsStore;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The memory boost, opened from home, the screen-on prompt and the resident panel, over running
 * apps that each test sets up in the system's ActivityManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryBoostTest.ProcessMemoryShadow.class,
        instrumentedPackages = "com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage")
public class MemoryBoostTest {
    /**
     * One gibibyte in bytes; memory totals are set in bytes.
     */
    private static final long GB = 1L << 30;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Running services shared by every run call in a test, so apps added earlier stay in the list.
     */
    private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    /** The system's per-process memory: each test process's pid is its PSS in kB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Each MemoryInfo carries the pid as otherPss; the total PSS adds the dalvik and
            // native parts, which stay 0, so the total equals the pid.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = pids[i];
            }
            return infos;
        }
    }

    @Before
    public void setUp() {
        // As in the lock screen tests, marks the one-time theme download as done so home does not
        // start it.
        ConfigPrefs.putBoolean("json_down_ok", true);
        // SettingsStore keeps a static instance and preferences; clearing both keeps a store from
        // an earlier test out of this one.
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingsStore.class, "preferences", null);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GB;
        memory.availMem = GB;
        shadowOf(manager).setMemoryInfo(memory);
    }

    /** An app with the given flags whose services run in processes of the given PSS (kB). */
    private void run(String packageName, String label, int flags, int... pssKb) {
        // A null label installs no package: the app's own package is already there, and
        // com.example.gone has services but no installed package.
        if (label != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = flags;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        for (int pid : pssKb) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(packageName, packageName + ".Service");
            service.pid = pid;
            services.add(service);
        }
        // Sets the whole list each time, so it holds every app added so far.
        shadowOf(manager).setServices(services);
    }

    private void runApps() {
        // Music runs two processes, 200000 + 100000 kB, and System is a system app; the app itself
        // and the uninstalled package only add services.
        run("com.example.music", "Music Player Deluxe Edition", 0, 200000, 100000);
        run("com.example.chat", "Chat", 0, 500000);
        run("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM, 400000);
        run(app.getPackageName(), null, 0, 50000);
        run("com.example.gone", null, 0, 60000);
    }

    private CleanMemoryActivity openFromHome() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btn_main_memory_boost).performClick();
        return Robolectric.buildActivity(CleanMemoryActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    private CleanMemoryActivity listed() throws InterruptedException {
        runApps();
        final CleanMemoryActivity activity = openFromHome();
        // Only Chat and Music are listed; the system app, the app itself and the uninstalled
        // package stay out.
        waitFor(() -> ((ListView) activity.findViewById(R.id.lv_process)).getChildCount() == 2);
        return activity;
    }

    @Test
    public void homeListsTheRunningAppsByMemoryWithTheUsedFigure() throws Exception {
        CleanMemoryActivity activity = listed();
        ListView list = (ListView) activity.findViewById(R.id.lv_process);
        View chat = list.getChildAt(0), music = list.getChildAt(1);
        // Sorted by memory, Chat at 500000 kB comes before Music at 300000 kB.
        assertEquals("Chat", text(chat, R.id.tv_item_process_name));
        // Sizes are PSS in kB times 1024; Music's two processes add up to 300000 kB.
        assertEquals(Formatter.formatFileSize(app, 500000 * 1024L), text(chat, R.id.tv_item_process_size));
        // The label is cut to its first 16 characters.
        assertEquals("Music Player Del", text(music, R.id.tv_item_process_name));
        assertEquals(Formatter.formatFileSize(app, 300000 * 1024L), text(music, R.id.tv_item_process_size));
        // Both checked apps together: 800000 kB is 781.25 MB, shown as 781M.
        assertEquals("Boost (781M)", text(activity, R.id.tv_clean_up));
        // Used memory, 4 GB total less 1 GB available, over the total.
        assertEquals(Formatter.formatFileSize(app, 3 * GB) + "/" + Formatter.formatFileSize(app, 4 * GB),
                text(activity, R.id.tv_memory_message));
        // The percentage shows only after the main looper runs four seconds on; 3 of 4 GB is 75.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("75", text(activity, R.id.tv_memory));
    }

    @Test
    public void boostEndsTheChosenAppsAndOpensTheResultWhichStandsTenMinutes() throws Exception {
        CleanMemoryActivity activity = listed();
        ListView list = (ListView) activity.findViewById(R.id.lv_process);
        // Unchecking Music leaves Chat alone: 500000 kB is about 488.3 MB, shown as 488M.
        list.getChildAt(1).findViewById(R.id.cb_process).performClick();
        assertEquals("Boost (488M)", text(activity, R.id.tv_clean_up));

        activity.findViewById(R.id.tv_clean_up).performClick();
        // The boost kills the background processes of the chosen package, which the shadow
        // records.
        assertEquals("com.example.chat", shadowOf(manager).getBackgroundPackage());
        // The static list of chosen processes holds Chat alone after the boost.
        assertEquals(1, CleanMemoryActivity.selectedProcesses.size());
        assertEquals(app.getPackageName() + ".addsmallfunctioncx.service.DisplayNoticeService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // 3 GB used less Chat's 488 MB, of 4 GB
        assertEquals("63", text(activity, R.id.tv_memory));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        // The boost screen finishes once it has opened the result.
        assertTrue(activity.isFinishing());

        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        assertEquals(activity.getString(R.string.scan_clean),
                ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals(activity.getString(R.string.scan_secure_cl), text(screen, R.id.tv_scan_big));
        // Home in the toolbar opens MainActivity.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // for ten minutes a visit shows the result again, not the scan
        CleanMemoryActivity again = openFromHome();
        assertEquals(ScanResultActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // Ten minutes on, the result is no longer shown in its place: the boost opens and stays.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        CleanMemoryActivity later = openFromHome();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertFalse(later.isFinishing());
    }

    @Test
    public void onlyBackLeavesTheBoostAndItsResultForHome() throws Exception {
        CleanMemoryActivity boost = listed();
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("clean_scan", 21)).setup().get();
        for (Activity screen : new Activity[] {boost, result}) {
            // A key other than back neither finishes the screen nor opens anything; back does
            // both, with MainActivity as the next screen.
            screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.isFinishing());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withNoAppToEndTheResultOpens() throws Exception {
        // Only a system app runs, so no app can be ended and the boost goes straight to the
        // result.
        run("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM, 400000);
        final CleanMemoryActivity activity = openFromHome();
        // The screen decides only after its list loads, so the test polls until it finishes by
        // itself.
        waitFor(activity::isFinishing);
        assertEquals(ScanResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePromptOpensTheBoostOverHome() {
        // The prompt carries the used-memory percentage, 85, which its message shows.
        Intent prompt = new Intent(app, CleanMemoryDialogActivity.class).putExtra("memory_value", 85);
        CleanMemoryDialogActivity dialog = Robolectric.buildActivity(CleanMemoryDialogActivity.class, prompt)
                .setup().get();
        assertEquals(dialog.getString(R.string.clean_memory_dialog_message, 85),
                text(dialog, R.id.tv_memory_dialog_message));
        dialog.findViewById(R.id.bt_memory_dialog_boost).performClick();
        // the last started first: the boost over home
        assertEquals(CleanMemoryActivity.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void thePanelsTrampolineOpensTheBoostMarked() {
        Activity trampoline = Robolectric.setupActivity(TransitionClActivity.class);
        // Opening the trampoline starts the boost with the extra set to 11 and closes the
        // trampoline.
        Intent boost = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(CleanMemoryActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(11, boost.getIntExtra("long_dispaly_notication_cl", 0));
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void theResultLeadsToTheFullScanAndToTheScanOfAChosenFile() throws Exception {
        ScanResultActivity screen = Robolectric.setupActivity(ScanResultActivity.class);
        shadowOf(screen).clickMenuItem(R.id.file_scan);
        // The file scan menu starts a picker, whose result is fed back with receiveResult.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        File chosen = new File(app.getFilesDir(), "chosen.apk");
        assertTrue(chosen.createNewFile());
        // An existing file leads to MnualActivity with its path as an extra.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(MnualActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(chosen.getPath(), scan.getStringExtra("path"));

        // A file that does not exist starts nothing.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "missing.apk"))));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Full scan opens NewFullScanActivity and closes the result screen.
        shadowOf(screen).clickMenuItem(R.id.full_scan);
        assertEquals(NewFullScanActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
