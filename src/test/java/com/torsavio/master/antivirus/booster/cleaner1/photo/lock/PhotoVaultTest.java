/*
 * Covers the photo vault, the floating popup for new photos, and the gallery service's
 * notifications and push handling, all on Robolectric. setUp registers a fake media store
 * provider, and photo writes a real image file and inserts its row there so the app's queries and
 * change notifications see it. openVault saves a lock pattern and builds the vault, recording each
 * controller in opened so closeScreens can tear every screen down. Background work is awaited in
 * two ways: grid waits until a list shows a count and its last item is laid out, while workerDone
 * catches the moment a worker finished but its result still waits on the held main looper. The
 * service tests steer time by idling the looper for set spans.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.text;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.google.firebase.messaging.RemoteMessage;
import com.torsavio.master.antivirus.booster.cleaner1.TestSupport.MediaStoreImages;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.activity.WelcomeActivity;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service.DisplayNoticeService;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service.MyFirebaseInstanceIDService;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service.MyFirebaseMessagingService;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity.CleanMemoryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.PhotoVaultActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.adapter.GalleryAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.floatwindoiw.FloatWindowSmallView;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.ImageFileHelper;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.SettingsStore;
import com.torsavio.master.antivirus.booster.cleaner1.util.CleanTimePrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The photo vault from home, the new-photo popup, the gallery service's notifications and push.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ActivityManager activities =
            (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Every vault built by openVault; a test may remove one to close it early, and teardown then
     * skips it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before any screen or service is built.
        ConfigPrefs.putBoolean("json_down_ok", true);
        // Registered under the media store's authority, so every resolver call on media store URIs
        // reaches the fake.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    /** The vault's tabs keep running tasks: their screens must close. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Full teardown order, so running tasks are stopped through the screens' own
            // lifecycle.
            controller.pause().stop().destroy();
        }
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A green photo file taken that long ago, as the camera adds it to the media store. */
    private File photo(String path, long takenAgo) throws IOException {
        File photo = new File(Environment.getExternalStorageDirectory(), path);
        // Creates nested folders such as DCIM/Camera on first use; the result is not checked.
        photo.getParentFile().mkdirs();
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF00C000);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The bytes are PNG while the row says image/jpeg.
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds: with takenAgo = DAY, DATE_ADDED
        // is (now - 86400000) / 1000.
        row.put(MediaStore.Images.Media.DATE_ADDED, (System.currentTimeMillis() - takenAgo) / 1000);
        row.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() - takenAgo);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return photo;
    }

    private PhotoVaultActivity openVault(Intent intent) {
        // Saves a lock pattern before the vault is built.
        AppLockManager.getInstance(app).savePattern("0124");
        ActivityController<PhotoVaultActivity> vault =
                Robolectric.buildActivity(PhotoVaultActivity.class, intent).setup();
        opened.add(vault);
        idle();
        return vault.get();
    }

    private static View tab(PhotoVaultActivity vault, int index) {
        // Index 0 is the hidden-photos tab and 1 the recent tab, as the tests use them; the
        // fragment's view is returned directly.
        ViewPager pager = (ViewPager) vault.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Waits, with the main looper held, until the worker is done and its result waits there: the
     * grids' lists must not have changed yet.
     */
    private static void workerDone(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit; the assert below fails the test once it passes.
        long end = System.currentTimeMillis() + 10000;
        // Loops while the worker is not done or nothing is queued on the main looper; it exits
        // when the work is done and its result is queued but not yet run.
        while (!done.getAsBoolean() || shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Taps the dialog's OK and runs its answer alone, not what the task it starts hands back. */
    private static void confirm() {
        // Idles first so the dialog is actually shown.
        idle();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /**
     * With count 0 only the adapter's count is waited for, since no last position exists.
     */
    private static RecyclerView grid(View tab, int count) throws Exception {
        final RecyclerView grid = (RecyclerView) tab.findViewById(R.id.child_grid);
        waitFor(() -> grid.getAdapter().getItemCount() == count
                && (count == 0 || grid.findViewHolderForAdapterPosition(count - 1) != null));
        return grid;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockingTwoRecentPhotosFromHomeMovesThemIntoTheVaultAndTheVaultShowsThem()
            throws Exception {
        // Thirty days old, one day old and one minute old: only the last two fall in the recent
        // tab.
        File old = photo("DCIM/Camera/old.jpg", 30 * DAY);
        File first = photo("DCIM/Camera/first.jpg", DAY);
        File second = photo("DCIM/Camera/second.jpg", 60000);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btn_main_photo_vault).performClick();
        PhotoVaultActivity vault = openVault(shadowOf(home).getNextStartedActivity());
        // Only the photos of the last seven days are recent
        View recent = tab(vault, 1);
        RecyclerView recentGrid = grid(recent, 2);
        assertFalse(((GalleryAdapter) recentGrid.getAdapter()).getItems().contains(old.getPath()));

        recent.findViewById(R.id.select_all).performClick();
        idle();
        // Locks both selected photos.
        recent.findViewById(R.id.lock).performClick();
        // Once both files are gone, the worker's result is still queued, so the recent grid keeps
        // its two items.
        workerDone(() -> !first.exists() && !second.exists());
        assertEquals(2, recentGrid.getAdapter().getItemCount());
        // After the result runs, the hidden tab lists both photos.
        final ImageView tile = (ImageView) grid(tab(vault, 0), 2)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        waitFor(() -> tile.getDrawable() instanceof GlideBitmapDrawable);
        // The photo's green, in the bits that RGB 565 keeps if Glide decodes it so.
        assertEquals(0xFF00C000, 0xFFF8FCF8
                & ((GlideBitmapDrawable) tile.getDrawable()).getBitmap().getPixel(0, 0));
        // The recent tab empties once the move is delivered.
        grid(recent, 0);
        assertFalse(first.exists() || second.exists());
        // The old photo was never in the recent tab, so it is never selected.
        assertTrue(old.exists());
    }

    @Test
    public void movingOutReturnsAPhotoToItsFolderAndKeepsOneWhoseFolderIsGone() throws Exception {
        File back = photo("DCIM/Camera/back.jpg", DAY);
        File stays = photo("DCIM/Gone/stays.jpg", DAY);
        // Puts both photos straight into the vault, bypassing the screens.
        ImageFileHelper.hideFiles(app, Arrays.asList(back.getPath(), stays.getPath()));
        // Deleting only succeeds on an empty folder, so this also proves hiding moved stays out of
        // it.
        assertTrue(stays.getParentFile().delete());
        PhotoVaultActivity vault = openVault(null);
        View hidden = tab(vault, 0);
        RecyclerView hiddenGrid = grid(hidden, 2);

        // Edit mode brings up the select-all and unlock controls.
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        hidden.findViewById(R.id.select_all).performClick();
        hidden.findViewById(R.id.unlock).performClick();
        confirm();
        // The restored file exists before the result is delivered, so the grid still shows two.
        workerDone(back::exists);
        assertEquals(2, hiddenGrid.getAdapter().getItemCount());
        // Only the photo whose folder is gone stays in the vault.
        grid(hidden, 1);
        assertFalse(stays.exists());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.add).getVisibility());
        // The photo back in the gallery is a recent photo again
        grid(tab(vault, 1), 1);
    }

    @Test
    public void aMoveOutStillRunningWhenTheVaultClosesEndsWithoutACrash() throws Exception {
        File back = photo("DCIM/Camera/back.jpg", DAY);
        ImageFileHelper.hideFiles(app, Collections.singletonList(back.getPath()));
        PhotoVaultActivity vault = openVault(null);
        View hidden = tab(vault, 0);
        grid(hidden, 1);
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        hidden.findViewById(R.id.select_all).performClick();
        hidden.findViewById(R.id.unlock).performClick();
        confirm();
        // Closes the vault while the move out still runs, and removes it so teardown does not
        // close it again.
        opened.remove(0).pause().stop().destroy();
        waitFor(back::exists);
        // Delivers the worker's result after the screen is destroyed; a crash there fails the
        // test.
        idle();
    }

    /**
     * Lists the views added through the shadowed window manager, where the service's floating
     * windows go.
     */
    private static List<View> windows(Context context) {
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    @Test
    public void aNewPhotoShowsThePopupWhileTheSettingIsOnEvenAfterARestoreAndItsTapOpensTheVault()
            throws Exception {
        // A photo moved out of the vault earlier must not hide the new ones from the watcher
        File restored = photo("DCIM/Camera/restored.jpg", 30 * DAY);
        ImageFileHelper.hideFiles(app, Collections.singletonList(restored.getPath()));
        // Moves every hidden file back out, leaving the vault empty.
        ImageFileHelper.unhideFiles(app, ImageFileHelper.listHiddenFiles(app));
        GalleryService service = Robolectric.buildService(GalleryService.class).create().get();
        SettingsStore.getInstance(app).putBoolean("show_gallery_dialog", false, 60);
        // Taken just now, while the popup setting is off.
        photo("DCIM/Camera/a.jpg", 0);
        idle();
        assertTrue(windows(service).isEmpty());

        SettingsStore.getInstance(app).putBoolean("show_gallery_dialog", true, 60);
        photo("DCIM/Camera/b.jpg", 0);
        idle();
        View small = null;
        // Keeps the last small floating view among the windows.
        for (View window : windows(service)) {
            small = window instanceof FloatWindowSmallView ? window : small;
        }
        // The small icon and one more window.
        assertEquals(2, windows(service).size());
        long t = System.currentTimeMillis();
        // A straight drag down moves the icon and opens nothing
        int y = FloatWindowSmallView.layoutParams.y;
        small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves 290 pixels straight down.
        small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(FloatWindowSmallView.layoutParams.y > y);
        // A tap with no movement opens the vault.
        small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoVaultActivity.class.getName(), open.getComponent().getClassName());
        // The banner fades out a second after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(windows(service).isEmpty());
        ViewPager pager = (ViewPager) openVault(open).findViewById(R.id.pager);
        // The tap opens the vault on the recent tab.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aMediaChangeMinutesAfterTheLastPhotoWasAddedShowsNoPopup() throws Exception {
        // The newest photo is ten minutes old when the change arrives.
        photo("DCIM/Camera/earlier.jpg", 10 * 60000);
        SettingsStore.getInstance(app).putBoolean("show_gallery_dialog", true, 60);
        // Created after the photo's insert, so only the notifyChange below reaches it.
        GalleryService service = Robolectric.buildService(GalleryService.class).create().get();
        // As the media store reports a deletion
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        assertTrue(windows(service).isEmpty());
    }

    @Test
    public void highMemoryUseShowsTheBoostNotificationOnceAnHourAndItsTapOpensTheBoostOverHome()
            throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // No memory free, so use reads as 100%.
        memory.availMem = 0;
        shadowOf(activities).setMemoryInfo(memory);
        // A last-shown time of zero lies long past the hour limit.
        SettingsStore.getInstance(app).putLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", 0);
        Robolectric.buildService(GalleryService.class).create();
        idle();
        Notification boost = shadowOf(notifications).getNotification(100);
        assertEquals(app.getString(R.string.rom_notification_content, "100%"),
                text(boost.contentView.apply(app, new FrameLayout(app)), R.id.content));
        notifications.cancel(100);
        // Two minutes on, the cancelled notification is not shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(shadowOf(notifications).getNotification(100));

        // The tap starts both screens; each is taken off the queue in turn.
        boost.contentIntent.send();
        idle();
        // The boost opens last, over home
        assertEquals(CleanMemoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServiceStartsTheResidentPanelAndRemindsOfTheScanAfterTwoDaysOnceADay() {
        // One day since the last clean is too recent for the reminder.
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - DAY);
        ServiceController<GalleryService> service =
                Robolectric.buildService(GalleryService.class).create();
        // Creating the service starts the panel service at once.
        assertEquals(DisplayNoticeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(256));
        // Three days since the last clean; the next pass of the 40-second loop posts the reminder.
        CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - 3 * DAY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNotNull(shadowOf(notifications).getNotification(256));
        notifications.cancel(256);
        // Within the same day, the cancelled reminder is not posted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(shadowOf(notifications).getNotification(256));
        // A destroyed service (it restarts itself) runs its 40 s loop no more
        service.destroy();
        // Cleared so that any restart after the destroy would show up below.
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aPushWakesTheGalleryServiceUnlessItRunsAndShowsItsNotificationThatOpensTheApp() {
        MyFirebaseMessagingService push =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        // A data message with this key asks for the gallery service.
        data.putString("wake", "1");
        push.onMessageReceived(new RemoteMessage(data));
        assertEquals(GalleryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GalleryService.class);
        // Reports the gallery service as running, so the next message starts nothing.
        shadowOf(activities).setServices(Collections.singletonList(running));
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Time for a scan");
        push.onMessageReceived(new RemoteMessage(message));
        assertNull(shadowOf(app).getNextStartedService());
        // The message's body becomes the text of notification 0.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Time for a scan", shadowOf(shown).getContentText());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The token service asks FirebaseInstanceId too
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // A new token, as the library hands it to the messaging service, is recorded.
        push.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1"));
        // The token is logged under this tag with the user_id prefix.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream()
                .anyMatch(log -> log.msg.equals("user_id | t1")));
    }
}
