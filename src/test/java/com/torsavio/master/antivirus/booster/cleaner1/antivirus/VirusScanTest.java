/*
 * Drives each virus-scan entry point under Robolectric against the Python scan service that
 * startServer launches and registers under ScanResultHelper.SERVER_URL_KEY. The entry points are
 * the home button, the full file scan, the file picker, the package-added receiver, the no-scan
 * reminder and the notification trampolines. Each screen is built from the intent its predecessor
 * started, often after a round trip through arrived, so extras cross a parcel as they would
 * between activities. waitUntil polls a condition while draining the main looper, because scan
 * answers come back from background work through main-thread handlers. tearDown drains the looper
 * and then stops the service process, if one was started.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.text;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.startStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.InstallAppScanActivity;
import com.torsavio.master.antivirus.booster.cleaner1.activity.Main_Scan_Result;
import com.torsavio.master.antivirus.booster.cleaner1.activity.NewFullScanActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.ExcessiveActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity.TransitionMdActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5Activity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5ResultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MnualActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.NoScanDialogActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.util.CleanTimePrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The virus scan jobs from their entry points, against the stand-in scan service
 * (stubs/virusscan/scan_server.py) started on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {
    /** The EICAR test file: on the service's list, detected by its 3 engines. */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    /**
     * The hash the cache test looks up: the service answers it with 3 positives, and after the
     * service is stopped the same lookup must still be answered from the cache.
     */
    static final String EICAR_MD5 = "44d88612fea8a8f36de82e1278abb02f";
    /**
     * Prefix of the risk text for a detected item; asserts use startsWith because more text
     * follows it.
     */
    static final String DETECTED = "Detected by 3 of 3 engines: ";

    /**
     * Robolectric's application for this test; its shadows hold the installed packages, started
     * activities and preferences the asserts read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The scan service process, set only by tests that call startServer and null in the others, so
     * tearDown checks it before destroying it.
     */
    private Process server;

    @Before
    public void setUp() {
        // keeps the theme list download (another service) off the network
        ConfigPrefs.putBoolean("json_down_ok", true);
    }

    @After
    public void tearDown() {
        // runs ButterKnife's pending re-enable of clicks, which is static and outlives the test
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Launches the Python service and stores its URL under SERVER_URL_KEY, so ScanResultHelper
     * sends its requests there; tests that expect real answers call this first.
     */
    private void startServer() throws Exception {
        server = startStubServer("virusscan/scan_server.py", ScanResultHelper.SERVER_URL_KEY);
    }

    /**
     * Calls done up to 1000 times with 20 ms sleeps, about 20 seconds in all, idling the main
     * looper after each sleep so that answers posted from background threads get handled; the
     * final assert fails the test if done is still false.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Creates missing parent directories, then writes the content as US-ASCII bytes, replacing any
     * earlier content; the file is returned so a caller can chain it into a path or a PackageInfo.
     */
    static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("US-ASCII"));
        }
        return file;
    }

    /**
     * Registers a package with Robolectric's package manager whose sourceDir is a temp file
     * holding apkContent, so the app scan reads that content; the label is the package name, which
     * the result rows are checked against.
     */
    private void installApp(String packageName, String apkContent) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        info.applicationInfo.sourceDir = write(File.createTempFile(packageName, ".apk"), apkContent).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
    }

    /** The intent as it arrives in another activity: written to a parcel and read back. */
    static Intent arrived(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds before reading; without it createFromParcel would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Home's scan entry, up to the result list it opens. */
    private Main_Scan_Result scanFromHome() throws Exception {
        // One app whose apk holds the EICAR text and one with content the service does not list,
        // so the result list should have exactly one row.
        startServer();
        installApp("com.example.bad", EICAR);
        installApp("com.example.clean", "a clean app");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_main_virus_scan).performClick();
        // The click only starts MD5Activity; its intent is taken from home's shadow and used to
        // build the scanner.
        Intent scan = shadowOf(home).getNextStartedActivity();
        MD5Activity scanner = Robolectric.buildActivity(MD5Activity.class, scan).setup().get();
        // The scanner finishes once it has started the result screen, so finishing marks the end
        // of the scan.
        waitUntil(scanner::isFinishing);
        // The result intent goes through a parcel so the list in its extras is rebuilt as the
        // result screen would receive it.
        Intent results = arrived(shadowOf(scanner).getNextStartedActivity());
        return Robolectric.buildActivity(Main_Scan_Result.class, results).setup().get();
    }

    @Test
    public void homeScanListsTheAppOnTheListAtRiskAndLeavesTheCleanOneOut() throws Exception {
        Main_Scan_Result results = scanFromHome();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.rv);
        // Only the flagged app gets a row; the clean one is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("com.example.bad", text(row, R.id.tv_app_name));
        assertTrue(text(row, R.id.tv_app_risk).startsWith(DETECTED));
        assertEquals(results.getString(R.string.at_risk), text(results, R.id.tv_flag));
        // A finished scan stores its time under last_clean_time_long in the antivirus_shared
        // preferences.
        assertTrue(app.getSharedPreferences("antivirus_shared", 0).contains("last_clean_time_long"));
    }

    @Test
    public void uninstallFromOneAppsResultShowsInTheListOnReturn() throws Exception {
        Main_Scan_Result results = scanFromHome();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.rv);
        // The row click opens the detail screen for a result, so the list learns when it closes.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(results).getNextStartedActivityForResult().intent;
        MD5ResultActivity result = Robolectric.buildActivity(MD5ResultActivity.class, arrived(detail)).setup().get();
        assertTrue(text(result, R.id.tv_scan_state).startsWith(DETECTED));

        result.findViewById(R.id.bt_uninstall).performClick();
        Intent uninstall = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bad", uninstall.getDataString());
        // The package is deleted before the OK result is delivered, as the system uninstaller
        // would do, so the screens find it gone when they check again.
        shadowOf(app.getPackageManager()).deletePackage("com.example.bad");
        shadowOf(result).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertTrue(result.isFinishing());

        // Even with RESULT_CANCELED the list rechecks what is installed and drops the removed app,
        // leaving zero rows and the All Safe flag.
        shadowOf(results).receiveResult(detail, Activity.RESULT_CANCELED, null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("All Safe", text(results, R.id.tv_flag));
    }

    @Test
    public void removeAllAsksToUninstallEachAppAndEmptiesTheList() throws Exception {
        Main_Scan_Result results = scanFromHome();
        // The uninstall request is started after the click returns, so the test waits for it
        // instead of reading it at once.
        results.findViewById(R.id.bt_removeall).performClick();
        ShadowActivity shadow = shadowOf(results);
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent uninstall = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bad", uninstall.getDataString());

        shadowOf(app.getPackageManager()).deletePackage("com.example.bad");
        shadow.receiveResult(uninstall, Activity.RESULT_OK, null);
        // With its only app removed, the virus list card is hidden.
        assertEquals(View.GONE, results.findViewById(R.id.cd_viruslist).getVisibility());
        assertEquals("All Safe", text(results, R.id.tv_flag));
    }

    @Test
    public void refreshDropsTheUninstalledAppAndKeepsTheInstalledOne() throws Exception {
        // A second flagged app installed before the scan, so one row should remain after the first
        // is deleted.
        installApp("com.example.worse", EICAR);
        Main_Scan_Result results = scanFromHome();
        shadowOf(app.getPackageManager()).deletePackage("com.example.bad");
        // The screen's private handler is read by reflection and sent message 1101; idling the
        // looper runs it, and the list is then rebuilt from the apps still installed.
        ReflectionHelpers.<Handler>getField(results, "handler").sendEmptyMessage(1101);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("com.example.worse", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_app_name));
    }

    @Test
    public void recommendationCardShowsWhenEnabledAndOpensTheStoreListing() {
        // With this flag on the card is shown; the click opens the store listing and writes the
        // flag back as false.
        ConfigPrefs.putBoolean("isRecommend_superclean", true);
        // Built without an intent, so there are no scan results; only the card is checked.
        Main_Scan_Result results = Robolectric.buildActivity(Main_Scan_Result.class).setup().get();
        View card = results.findViewById(R.id.cv_recomment_superclean);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString().contains("id=com.security.antivirus.protection.power.remover"));
        // The read defaults to true, so the assert can only pass if the click stored false.
        assertFalse(ConfigPrefs.getBoolean("isRecommend_superclean", true));
    }

    @Test
    public void fullScanListsTheFileOnTheListAndOpensItsScan() throws Exception {
        startServer();
        // Placed under external storage, where the full scan looks; the file with the EICAR text
        // is at risk, notes.txt is not.
        File bad = write(new File(Environment.getExternalStorageDirectory(), "Download/eicar.com"), EICAR);
        write(new File(Environment.getExternalStorageDirectory(), "notes.txt"), "a clean file");
        NewFullScanActivity full = Robolectric.buildActivity(NewFullScanActivity.class).setup().get();
        // The full scan hides its progress bar when it is done.
        waitUntil(() -> full.findViewById(R.id.pb_scan).getVisibility() == View.GONE);
        assertEquals(full.getString(R.string.at_risk), text(full, R.id.tv_scan_state));

        ListView list = (ListView) full.findViewById(R.id.lv_scan_files);
        assertEquals(1, list.getCount());
        // Clicking the single row starts MnualActivity with the file's path in the path extra.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(full).getNextStartedActivity();
        assertEquals(MnualActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bad.getPath(), open.getStringExtra("path"));
    }

    @Test
    public void chosenFileIsScannedAndCanBeDeleted() throws Exception {
        startServer();
        File bad = write(new File(Environment.getExternalStorageDirectory(), "Download/eicar.com"), EICAR);
        NewFullScanActivity full = Robolectric.buildActivity(NewFullScanActivity.class).setup().get();
        waitUntil(() -> full.findViewById(R.id.pb_scan).getVisibility() == View.GONE);
        full.findViewById(R.id.bt_choose_file).performClick();
        Intent pick = shadowOf(full).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A documents-provider URI in the primary-storage form; the activity resolves it back to
        // the file under external storage and starts MnualActivity with its path.
        shadowOf(full).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(
                "content://com.android.externalstorage.documents/document/primary%3ADownload%2Feicar.com")));

        Intent open = shadowOf(full).getNextStartedActivity();
        MnualActivity manual = Robolectric.buildActivity(MnualActivity.class, open).setup().get();
        waitUntil(() -> manual.findViewById(R.id.pb_scan).getVisibility() == View.GONE);
        assertEquals(bad.getPath(), text(manual, R.id.tv_file_name));
        assertTrue(text(manual, R.id.tv_scan_state).startsWith(DETECTED));
        // Delete removes the scanned file from disk.
        manual.findViewById(R.id.bt_delete).performClick();
        assertFalse(bad.exists());
    }

    @Test
    public void newlyInstalledAppOnTheListIsReportedAsARisk() throws Exception {
        startServer();
        installApp("com.example.bad", EICAR);
        // the system hands the broadcast to the receiver that the manifest names for it
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bad"));
        // Takes the first receiver the manifest registers for PACKAGE_ADDED, creates it by
        // reflection and calls onReceive directly.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        // The receiver starts InstallAppScanActivity for the new package.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallAppScanActivity.class.getName(), popup.getComponent().getClassName());

        InstallAppScanActivity scan = Robolectric.buildActivity(InstallAppScanActivity.class, popup).setup().get();
        waitUntil(() -> scan.findViewById(R.id.result_text).getVisibility() == View.VISIBLE);
        assertEquals(scan.getString(R.string.app_scan_safe_security), text(scan, R.id.result_text));
        // The button row is shown together with the result text.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_layout).getVisibility());
    }

    @Test
    public void serverThatDoesNotAnswerGivesTheFailMessage() throws Exception {
        int closed;
        // Port 0 binds a free loopback port; closing the socket leaves nothing listening there, so
        // connections to it are refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = free.getLocalPort();
        }
        // Pointing the scan URL at that port makes the request fail, and the screen shows
        // scan_it_fail.
        ConfigPrefs.putString(ScanResultHelper.SERVER_URL_KEY, "http://127.0.0.1:" + closed);
        installApp("com.example.clean", "a clean app");
        InstallAppScanActivity scan = Robolectric.buildActivity(InstallAppScanActivity.class,
                new Intent().setData(Uri.parse("package:com.example.clean"))).setup().get();
        waitUntil(() -> scan.findViewById(R.id.result_text).getVisibility() == View.VISIBLE);
        assertEquals(scan.getString(R.string.scan_it_fail), text(scan, R.id.result_text));
    }

    @Test
    public void secondLookupOfAListedMd5ComesFromTheCacheButAnUnseenOneIsAskedAgain() throws Exception {
        startServer();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<Integer> answers = new ArrayList<>();
        // Records the what code of each reply on the main thread, in arrival order.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        };
        MD5Entity first = entity(EICAR_MD5);
        // The first lookup of the listed hash goes to the service and fills the cache.
        ScanResultHelper.requestScan(activity, handler, first);
        waitUntil(() -> answers.size() == 1);
        // A hash the service does not list: it answers 0 positives, and the hash must not be
        // answered from the cache later.
        MD5Entity unseen = entity("0123456789abcdef0123456789abcdef");
        ScanResultHelper.requestScan(activity, handler, unseen);
        waitUntil(() -> answers.size() == 2);
        assertEquals(0, unseen.getResponse().getPositives());

        // waitFor blocks until the process has exited, so any later answer can only come from the
        // cache.
        server.destroy();
        server.waitFor();
        MD5Entity again = entity(EICAR_MD5);
        ScanResultHelper.requestScan(activity, handler, again);
        waitUntil(() -> answers.size() == 3);
        // The cached hash is answered with what 200 and the stored 3 positives.
        assertEquals(200, (int) answers.get(2));
        assertEquals(3, again.getResponse().getPositives());
        ScanResultHelper.requestScan(activity, handler, entity("0123456789abcdef0123456789abcdef"));
        waitUntil(() -> answers.size() == 4);
        // The unlisted hash was not cached, so it is asked again, and with no service the reply is
        // 100.
        assertEquals(100, (int) answers.get(3));
    }

    @Test
    public void twoDaysWithoutAScanHomeOffersOneThatOpensTheScanOverHome() {
        // Three days before now is past the two-day limit, so home starts the no-scan dialog when
        // it launches.
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - 3 * 86400000L);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent dialog = shadowOf(home).getNextStartedActivity();
        NoScanDialogActivity offer = Robolectric.buildActivity(NoScanDialogActivity.class, dialog).setup().get();
        assertEquals(offer.getString(R.string.no_scan_message), text(offer, R.id.tv_message));

        offer.findViewById(R.id.tv_ok).performClick();
        // OK starts MD5Activity marked from_dialog and then MainActivity, so the scan opens over
        // home; the asserts check that order.
        Intent scan = shadowOf(offer).getNextStartedActivity();
        assertEquals(MD5Activity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("from_dialog", false));
        assertEquals(MainActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderTrampolinesOpenTheScanWithTheMarkersItReads() throws Exception {
        // Each trampoline finishes at once, starts MD5Activity and logs its event text under the
        // EventTracker tag.
        assertTrampoline(ExcessiveActivity.class, "两天没有杀毒的通知 | 点击");
        assertTrampoline(TransitionMdActivity.class, "常驻通知栏 | 点击杀毒");
    }

    /**
     * No service runs here, so each scan ends with scan_it_fail; waiting for that text lets the
     * scan run before the log is read.
     */
    private void assertTrampoline(Class<? extends Activity> trampoline, String event) throws Exception {
        Activity from = Robolectric.buildActivity(trampoline).setup().get();
        assertTrue(from.isFinishing());
        MD5Activity scanner = Robolectric.buildActivity(MD5Activity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        String fail = scanner.getString(R.string.scan_it_fail);
        waitUntil(() -> text(scanner, R.id.tv_scan_state).equals(fail));
        boolean logged = false;
        // Any single matching entry passes, since other events may be logged under the same tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            logged |= item.msg.equals(event);
        }
        assertTrue(logged);
    }

    /**
     * An entity carrying only an MD5, the form requestScan takes; the answer is read back through
     * getResponse.
     */
    static MD5Entity entity(String md5) {
        MD5Entity entity = new MD5Entity();
        entity.setMD5(md5);
        return entity;
    }
}
