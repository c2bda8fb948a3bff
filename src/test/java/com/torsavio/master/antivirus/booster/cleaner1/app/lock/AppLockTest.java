/*
 * Robolectric tests that drive the lock screens the way a user would and then check what each step
 * left behind. A test starts screens through start or next, clicks views, draws patterns and types
 * PINs through TestSupport, and pushes the main looper by hand with idle, runOneTask or
 * resultWaiting. It then checks AppLockManager, the default shared preferences, local broadcasts,
 * the MediaStore table and files under external storage. Every started controller goes into opened
 * so teardown can close it, and the vault tests share the private area they open through the area
 * field.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock;

import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.addLauncherApp;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.draw;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.text;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.type;
import static com.torsavio.master.antivirus.booster.cleaner1.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.TestSupport.MediaStoreImages;
import com.torsavio.master.antivirus.booster.cleaner1.activity.NewFullScanActivity;
import com.torsavio.master.antivirus.booster.cleaner1.activity.PhoneAndImageLockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.StartUpWizardActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.ThreeStepWizardActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.UserPreferenceActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.bean.PrivacyEntity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.ImageGalleryActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.SettingActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app lock from home: the first setup, the pager wizard, the app list and the photo vault.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * One application instance serves every screen started here, so every test reads its
     * preferences and lock data from the same place as the screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences, where the screens store security_email, default_keypad_type and the
     * switches from the settings list.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Holds controllers in the order they were started, so index 0 is the first screen a test
     * opened. The close-during-delete test relies on that order when it removes index 1.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by vaultWith, so a test can reach the private area's toolbar and its started-for-result
     * requests after the helper returns.
     */
    private PhoneAndImageLockActivity area;

    /**
     * Runs before every test, so each screen already sees json_down_ok as true when it starts.
     */
    @Before
    public void noThemeDownload() {
        ConfigPrefs.putBoolean("json_down_ok", true);
    }

    /** The private area's tab fragments live for the process: their screens must close. */
    @After
    public void closeScreens() {
        // Walks backwards so a screen opened later is destroyed before the screen that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /**
     * Puts a lock in place before a screen starts. Without one the private area hands over to the
     * setup wizard, as the first test shows. The stored email is also what the reset wizard
     * compares its input against.
     */
    private void lockSetUp() {
        AppLockManager.getInstance(app).savePattern("0124");
        AppLockManager.getInstance(app).savePin("1234");
        prefs.edit().putString("security_email", "me@example.com").commit();
    }

    /**
     * Runs every main-looper task that is due. Clicks, broadcasts and results posted to the main
     * thread take effect only after this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String prompt(Activity wizard) {
        return text(wizard.findViewById(android.R.id.content), R.id.password_prompt);
    }

    /**
     * Clicks the positive button of the dialog shown last, then idles so work posted by the click
     * handler runs.
     */
    private static void confirmDialog() {
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** Waits, with the main looper held, until a worker's result waits there. */
    private static void resultWaiting() throws InterruptedException {
        // The main looper is never idled here, so a result posted by a worker stays queued and
        // makes isIdle false. The test fails if none arrives within 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void waitForRows(final RecyclerView list, final int count) throws Exception {
        // The last row must also have a view holder, meaning it has been bound, because row()
        // reads the item views. With a count of zero there is no row to wait for.
        waitFor(() -> list.getAdapter().getItemCount() == count
                && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume. The controller is recorded
        // for teardown, and the idle runs work the screen posted while starting.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the source screen started and fails at once if it targets another
        // class. Launching that same intent keeps its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private PhoneAndImageLockActivity openPrivateArea() {
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btn_main_app_lock).performClick();
        return next(home, PhoneAndImageLockActivity.class);
    }

    private static View page(Activity activity, int pagerId, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        // A fragment that was never attached has no view. The tests that read pages therefore
        // depend on getItem giving back the fragment already shown in the pager.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void firstSetupFromHomeStoresThePatternAndEmailThenOpensThePrivateArea() {
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btn_main_app_lock).performClick();
        // No lock yet: the private area hands over to the setup wizard and closes.
        ActivityController<PhoneAndImageLockActivity> area = Robolectric.buildActivity(
                PhoneAndImageLockActivity.class, shadowOf(home).getNextStartedActivity()).create();
        assertTrue(area.get().isFinishing());
        StartUpWizardActivity wizard = next(area.get(), StartUpWizardActivity.class);
        area.destroy();
        View grid = wizard.findViewById(R.id.password_view_pattern_fragment);
        // The first drawing is the entry and the second is the confirmation. Cells 0, 1, 2 and 4
        // are stored as the string 0124.
        draw(grid, 0, 1, 2, 4);
        assertEquals(wizard.getString(R.string.applock_confirm_pattern), prompt(wizard));
        draw(grid, 0, 1, 2, 4);
        ((EditText) wizard.findViewById(R.id.et_security_email_cx)).setText("me@example.com");
        wizard.findViewById(R.id.bt_security_next_cx).performClick();

        assertEquals("0124", AppLockManager.getInstance(app).getfirstPasswrod());
        assertEquals("me@example.com", prefs.getString("security_email", null));
        // The keypad type is checked as the number stored, without reading any meaning into it.
        assertEquals(1, prefs.getInt("default_keypad_type", -1));
        // Started from the private area, the wizard goes back there rather than to the full scan
        // the next test reaches.
        next(wizard, PhoneAndImageLockActivity.class);
    }

    @Test
    public void theSetupPatternStepRefusesShortAndDifferentPatternsAndTheEmailMayBeSkipped() {
        StartUpWizardActivity wizard = start(StartUpWizardActivity.class, new Intent());
        View grid = wizard.findViewById(R.id.password_view_pattern_fragment);
        // Three cells are too few, and the prompt shows the at-least-four error.
        draw(grid, 0, 1, 2);
        assertEquals(wizard.getString(R.string.applock_error_at_least_4), prompt(wizard));
        draw(grid, 0, 1, 2, 5);
        draw(grid, 0, 1, 2, 4);
        // The confirmation 0124 differs from the entry 0125, so the prompt asks to try again.
        assertEquals(wizard.getString(R.string.applock_try_again), prompt(wizard));
        draw(grid, 0, 1, 2, 5);
        wizard.findViewById(R.id.bt_security_next_cx).performClick();
        // The email field is empty, so the next button opens a dialog. Confirming it skips the
        // email and finishes the setup.
        confirmDialog();

        // 0125, the pattern drawn both before and after the mismatch, is the one saved.
        assertEquals("0125", AppLockManager.getInstance(app).getfirstPasswrod());
        assertNull(prefs.getString("security_email", null));
        // Without "from" = "applock" the setup goes on to the full scan.
        assertEquals(NewFullScanActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResetWizardChecksTheEmailThenFinishesWithTheNewPatternAndPin() {
        lockSetUp();
        // The reset mode is picked by passing this integer resource as an extra, under a key that
        // is itself a string resource.
        int reset = app.getResources().getInteger(R.integer.applock_reset_password_wizard);
        ThreeStepWizardActivity wizard = start(ThreeStepWizardActivity.class,
                new Intent().putExtra(app.getString(R.string.applock_wizard_type), reset));
        ViewPager pager = (ViewPager) wizard.findViewById(R.id.wizard_pager);
        EditText email = (EditText) wizard.findViewById(R.id.security_email);
        email.setText("other@example.com");
        wizard.findViewById(R.id.wizard_next).performClick();
        // The email does not match the stored one, so the pager stays on page 0.
        assertEquals(0, pager.getCurrentItem());
        email.setText("me@example.com");
        wizard.findViewById(R.id.wizard_next).performClick();
        idle();
        // The idle is needed before the pager shows page 1.
        assertEquals(1, pager.getCurrentItem());
        draw(page(wizard, R.id.wizard_pager, 1).findViewById(R.id.pattern_view), 0, 3, 6, 7);
        draw(page(wizard, R.id.wizard_pager, 1).findViewById(R.id.pattern_view), 0, 3, 6, 7);
        assertEquals(2, pager.getCurrentItem());
        // Eight digits are one four-digit PIN typed twice, entry then confirmation, so 5678 is
        // stored.
        type(page(wizard, R.id.wizard_pager, 2).findViewById(R.id.keypad_view), "56785678");

        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals("0367", AppLockManager.getInstance(app).getfirstPasswrod());
        assertEquals("5678", AppLockManager.getInstance(app).getSecondPassword());
    }

    @Test
    public void theStartupPagerWizardSavesPatternPinAndEmailAndAsksTheAppListToReload() {
        lockSetUp();
        final List<String> received = new ArrayList<>();
        // Registered before the wizard starts, so no broadcast sent while it runs is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("AppListActivity.need_refresh"));
        // With no wizard type extra, the pages run pattern, then PIN, then email.
        ThreeStepWizardActivity wizard = start(ThreeStepWizardActivity.class, new Intent());
        draw(page(wizard, R.id.wizard_pager, 0).findViewById(R.id.pattern_view), 8, 7, 6, 3);
        draw(page(wizard, R.id.wizard_pager, 0).findViewById(R.id.pattern_view), 8, 7, 6, 3);
        type(page(wizard, R.id.wizard_pager, 1).findViewById(R.id.keypad_view), "90909090");
        View emailPage = page(wizard, R.id.wizard_pager, 2);
        ((EditText) emailPage.findViewById(R.id.security_email)).setText(" new@example.com ");
        emailPage.findViewById(R.id.wizard_next).performClick();
        // LocalBroadcastManager.sendBroadcast delivers through the main looper, so receivers run
        // only after this idle.
        idle();

        assertTrue(wizard.isFinishing());
        assertEquals("8763", AppLockManager.getInstance(app).getfirstPasswrod());
        assertEquals("9090", AppLockManager.getInstance(app).getSecondPassword());
        assertEquals("new@example.com", prefs.getString("security_email", null));
        // A singleton list also proves the refresh broadcast was sent exactly once.
        assertEquals(Collections.singletonList("AppListActivity.need_refresh"), received);
    }

    @Test
    public void theSettingsChangeWizardRefusesShortPatternsAndDifferentPinsAndBackClearsThePin() {
        lockSetUp();
        UserPreferenceActivity settings = start(UserPreferenceActivity.class, null);
        ListView items = settings.getListView();
        // Position 4 of the settings list opens the change wizard. A null view is enough for the
        // list's click listener here.
        items.performItemClick(null, 4, 4);
        ThreeStepWizardActivity wizard = next(settings, ThreeStepWizardActivity.class);
        View patternPage = page(wizard, R.id.wizard_pager, 0);
        // Two cells are refused, and the pattern page shows the at-least-four error in its message
        // view.
        draw(patternPage.findViewById(R.id.pattern_view), 0, 1);
        assertEquals(wizard.getString(R.string.applock_error_at_least_4),
                text(patternPage, R.id.message));
        draw(patternPage.findViewById(R.id.pattern_view), 2, 4, 6, 7);
        draw(patternPage.findViewById(R.id.pattern_view), 2, 4, 6, 7);
        View pinPage = page(wizard, R.id.wizard_pager, 1);
        // 1111 followed by 2222 is a confirmation that differs from the entry, so the PIN page
        // shows the wrong-PIN error.
        type(pinPage.findViewById(R.id.keypad_view), "11112222");
        assertEquals(wizard.getString(R.string.applock_error_wrong_pin),
                text(pinPage, R.id.message));
        // Back keeps the wizard open and clears the PIN entry, so the message returns to the
        // first-PIN prompt.
        wizard.onBackPressed();
        assertEquals(wizard.getString(R.string.applock_first_pin), text(pinPage, R.id.message));
        type(pinPage.findViewById(R.id.keypad_view), "3333");
        assertEquals(wizard.getString(R.string.applock_confirm_pin), text(pinPage, R.id.message));
        type(pinPage.findViewById(R.id.keypad_view), "3333");

        assertTrue(wizard.isFinishing());
        assertEquals("2467", AppLockManager.getInstance(app).getfirstPasswrod());
        assertEquals("3333", AppLockManager.getInstance(app).getSecondPassword());
    }

    @Test
    public void aChangedSettingsSwitchReachesTheLockScreenAsABroadcast() {
        final List<Boolean> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getBooleanExtra("vibration_feedback", false));
            }
        }, new IntentFilter("vibration_feedback"));
        UserPreferenceActivity settings = start(UserPreferenceActivity.class, null);
        // Position 1 flips the vibration switch. The idle delivers the local broadcast that
        // carries the new value.
        settings.getListView().performItemClick(null, 1, 1);
        idle();
        assertTrue(prefs.getBoolean("vibration_feedback", false));
        assertEquals(1, received.size());
        assertTrue(received.get(0));
    }

    /**
     * Shows a row as its app name, followed by " locked" when its check box is ticked. The row
     * must already be bound.
     */
    private static String row(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        boolean locked = ((CheckBox) item.findViewById(R.id.app_locked)).isChecked();
        return text(item, R.id.app_name) + (locked ? " locked" : "");
    }

    @Test
    public void theAppListLocksAnAppShowsItLockedFirstAfterAReloadAndSearches() throws Exception {
        lockSetUp();
        addLauncherApp("com.example.alpha", "Alpha");
        addLauncherApp("com.example.notes", "Notes");
        PhoneAndImageLockActivity area = openPrivateArea();
        final RecyclerView list = (RecyclerView) area.findViewById(R.id.app_list);
        waitForRows(list, 2);
        // Before anything is locked, Notes is the second of the two rows.
        assertEquals("Notes", row(list, 1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertArrayEquals(new String[]{"com.example.notes"},
                AppLockManager.getInstance(app).getLockedPackages());
        // Closes the first private area and its home screen, then clears the list so teardown does
        // not destroy them a second time.
        closeScreens();
        opened.clear();

        area = openPrivateArea();
        final RecyclerView reloaded = (RecyclerView) area.findViewById(R.id.app_list);
        waitForRows(reloaded, 2);
        // After a fresh load the locked app comes first, ahead of Alpha.
        assertEquals("Notes locked", row(reloaded, 0));
        assertEquals("Alpha", row(reloaded, 1));
        SearchView search = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) area.findViewById(R.id.toobar)).getMenu().findItem(R.id.search));
        // The query is in capitals and still matches Alpha, so the filter ignores case. The idle
        // lets the filtered list reach the adapter.
        search.setQuery("ALP", false);
        idle();
        assertEquals(1, reloaded.getAdapter().getItemCount());
        assertEquals("Alpha", row(reloaded, 0));
    }

    private File photoInGallery() throws IOException {
        // A 100-byte placeholder under the camera folder of external storage stands in for the
        // photo.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[100]);
        }
        // Installs TestSupport's provider under the MediaStore authority, so the inserted row is
        // what the gallery and galleryPaths read back.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return photo;
    }

    /** The image paths the gallery lists. */
    private List<String> galleryPaths() {
        List<String> paths = new ArrayList<>();
        // Asks only for the DATA column, so each path is at index 0. The try-with-resources closes
        // the cursor.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (rows.moveToNext()) {
                paths.add(rows.getString(0));
            }
        }
        return paths;
    }

    private static void returnResult(Activity to, ShadowActivity.IntentForResult request,
            Activity from) {
        // Hands the result code and data the finished screen set back to the starting screen, the
        // way the system answers startActivityForResult.
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
    }

    /** Tab 1 with the photo hidden in it through the add button and the gallery. */
    private View vaultWith(final File photo) throws Exception {
        area = openPrivateArea();
        ((ViewPager) area.findViewById(R.id.vp_apail)).setCurrentItem(1);
        idle();
        final View tab = page(area, R.id.vp_apail, 1);
        tab.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(area).getNextStartedActivityForResult();
        ImageGalleryActivity picker = start(ImageGalleryActivity.class, request.intent);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gallery_grid);
        // Position 0 is the only photo in the gallery.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.lock).performClick();
        // Locking has already moved the file and removed its MediaStore row before any idle, so it
        // happens during the click.
        assertFalse(photo.exists());
        assertTrue(galleryPaths().isEmpty());
        idle();
        returnResult(area, request, picker);
        final RecyclerView vault = (RecyclerView) tab.findViewById(R.id.child_grid);
        // The grid's list changes on the main thread alone, when the reload's result arrives
        resultWaiting();
        assertEquals(0, vault.getAdapter().getItemCount());
        waitForRows(vault, 1);
        return tab;
    }

    @Test
    public void aPhotoIsHiddenFromTheGalleryIntoThePrivateGridAndMovedBackOut() throws Exception {
        lockSetUp();
        File photo = photoInGallery();
        View tab = vaultWith(photo);
        final RecyclerView vault = (RecyclerView) tab.findViewById(R.id.child_grid);
        // Tapping the hidden photo opens it in the gallery screen for a result. The unlock button
        // there moves the photo back out.
        vault.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult request = shadowOf(area).getNextStartedActivityForResult();
        ImageGalleryActivity view = start(ImageGalleryActivity.class, request.intent);
        view.findViewById(R.id.unlock).performClick();
        returnResult(area, request, view);
        waitFor(() -> photo.exists() && vault.getAdapter().getItemCount() == 0);
        // The photo returns to its own path, and the gallery lists it once again.
        assertEquals(Collections.singletonList(photo.getPath()), galleryPaths());
    }

    @Test
    public void editModeSelectsAllAndDeletesTheHiddenPhotosAfterConfirming() throws Exception {
        lockSetUp();
        File photo = photoInGallery();
        View tab = vaultWith(photo);
        // Edit mode is turned on from the area's toolbar, and the vault tab then shows its menu
        // container.
        area.findViewById(R.id.action_edit).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.toolbar_menu_container).getVisibility());
        tab.findViewById(R.id.select_all).performClick();
        tab.findViewById(R.id.delete).performClick();
        confirmDialog();
        final RecyclerView vault = (RecyclerView) tab.findViewById(R.id.child_grid);
        waitFor(() -> vault.getAdapter().getItemCount() == 0);
        File hidden = new File(Environment.getExternalStorageDirectory(),
                app.getPackageName() + "/.nomedia");
        // The hidden folder keeps only its .nomedia entry, so the deleted photo's hidden copy is
        // gone along with the original.
        assertArrayEquals(new String[]{".nomedia"}, hidden.list());
        assertFalse(photo.exists());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.add).getVisibility());
    }

    @Test
    public void aDeleteStillRunningWhenThePrivateAreaClosesEndsWithoutACrash() throws Exception {
        lockSetUp();
        File photo = photoInGallery();
        View tab = vaultWith(photo);
        area.findViewById(R.id.action_edit).performClick();
        tab.findViewById(R.id.select_all).performClick();
        tab.findViewById(R.id.delete).performClick();
        // The idle shows the confirm dialog. The button is then clicked without idling, so nothing
        // the click posts has run yet.
        idle();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        // Runs just one queued task rather than idling, so later tasks such as the delete's result
        // stay queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The private area (opened second, after home) closes before the delete's result arrives
        opened.remove(1).pause().stop().destroy();
        File hidden = new File(Environment.getExternalStorageDirectory(),
                app.getPackageName() + "/.nomedia");
        // Waits until the worker has emptied the folder down to one entry. The final idle then
        // delivers the delete's result to the destroyed screen, and the test passes if nothing
        // throws.
        waitFor(() -> hidden.list().length == 1);
        idle();
    }

    @Test
    public void thePhotoSettingsSwitchTheNewPhotoOffer() {
        SettingActivity settings = start(SettingActivity.class, null);
        settings.getListView().performItemClick(null, 0, 0);
        // PreferenceManager's default preferences use the file name made of the package name plus
        // _preferences, so this is the same store the photo settings write to.
        String galleryObserverFile = app.getPackageName() + "_preferences";
        assertTrue(app.getSharedPreferences(galleryObserverFile, Context.MODE_PRIVATE)
                .getBoolean("show_gallery_dialog", false));
    }

    @Test
    public void anAppEntryWithAnAdaptiveIconOrNoneGoesThroughAParcel() {
        PrivacyEntity entry = new PrivacyEntity();
        entry.appName = "Notes";
        entry.appIcon = new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.RED));
        // Pass 0 sends the adaptive icon and pass 1 a null icon. Each pass writes a parcel,
        // rewinds it to position 0 and reads a copy back.
        for (int i = 0; i < 2; i++) {
            Parcel parcel = Parcel.obtain();
            entry.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            PrivacyEntity copy = PrivacyEntity.CREATOR.createFromParcel(parcel);
            assertEquals("Notes", copy.appName);
            // The copy's icon is always read back as a BitmapDrawable. It holds a bitmap only when
            // an icon was written, and the null icon comes back as a BitmapDrawable whose bitmap
            // is null.
            assertEquals(i == 0, ((BitmapDrawable) copy.appIcon).getBitmap() != null);
            entry.appIcon = null;
        }
    }
}
