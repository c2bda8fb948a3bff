/*
 * Runs the call blocker screens over one test content provider and a TelecomManager shadow,
 * registered in setUp and through @Config. Providers answers call log, contact lookup and photo
 * queries with fixed rows, and EndCallShadow counts endCall calls in a static field that setUp
 * resets. AsyncTask work runs inline on the calling thread, while results posted to the main
 * looper wait until a helper idles it, which lets a test hold a photo load in flight. The row
 * helpers force a layout of the ListView before they read its children.
 */
package com.torsavio.master.antivirus.booster.cleaner1.call.blacker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.activity.CallBlackerActivity;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.adapter.BlackerListAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.adapter.CallLogAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.service.CallDetectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The call blocker from home: the call log and the blocked list, the contact avatars, and the
 * service that ends calls from blocked numbers. Ann (5551234) has a contact photo, Bob (5559876)
 * has no contact.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CallBlockerTest.EndCallShadow.class)
public class CallBlockerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Grants what reading the call log, contacts and phone state, and ending a call, require
        // on the platform.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        // One Providers class serves both authorities, and query tells them apart by the URI.
        Robolectric.setupContentProvider(Providers.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Providers.class, ContactsContract.AUTHORITY);
        // The background part of each AsyncTask runs at once on the calling thread; only what it
        // posts back waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The counter is static and would otherwise carry counts over from an earlier test.
        EndCallShadow.ended = 0;
    }

    @Test
    public void aCallFromTheLogIsBlockedOnceAndUnblocked() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_main_call_blocker).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        CallBlackerActivity blocker = Robolectric.buildActivity(CallBlackerActivity.class, next).setup().get();
        ListView callLog = (ListView) blocker.findViewById(R.id.lv_call_log);
        ListView blocked = (ListView) blocker.findViewById(R.id.lv_blocked);
        assertEquals("Ann 5551234 Incoming", rowText(callLog, 0, R.id.txtType));
        assertEquals("Bob 5559876 Missed", rowText(callLog, 1, R.id.txtType));

        // Clicking Ann's log row twice still leaves one blocked entry, so a number already blocked
        // is not added again.
        click(callLog, 0);
        click(callLog, 0);
        assertEquals(1, blocked.getAdapter().getCount());
        // A new entry starts with 0 blocked calls.
        assertEquals("Ann 5551234 0 blocked", rowText(blocked, 0, R.id.txtAttempt));

        // Clicking the blocked row unblocks it and empties the list.
        click(blocked, 0);
        assertEquals(0, blocked.getAdapter().getCount());
    }

    @Test
    public void aRingingCallFromABlockedNumberIsEndedAndCountedOthersAreNot() {
        ActivityController<CallBlackerActivity> screen = Robolectric.buildActivity(CallBlackerActivity.class).setup();
        click((ListView) screen.get().findViewById(R.id.lv_call_log), 0);
        // Blocking Ann starts CallDetectService; building it from that intent and creating it
        // makes it react to call state changes.
        Robolectric.buildService(CallDetectService.class, shadowOf(app).getNextStartedService()).create();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // Bob is not blocked and a null number matches nothing, so neither ringing call is ended.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5559876");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, null);
        assertEquals(0, EndCallShadow.ended);
        // Ann's number is blocked: the ring is ended through TelecomManager and counted once.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals(1, EndCallShadow.ended);

        // Pausing and resuming the screen reloads the blocked list, which now shows Ann's one
        // blocked call.
        screen.pause().resume();
        ListView blocked = (ListView) screen.get().findViewById(R.id.lv_blocked);
        assertEquals("Ann 5551234 1 blocked", rowText(blocked, 0, R.id.txtAttempt));
    }

    @Test
    public void theAvatarIsTheContactPhotoScaledTo60dpElseTheDefaultFace() {
        ListView callLog = (ListView) Robolectric.buildActivity(CallBlackerActivity.class).setup().get()
                .findViewById(R.id.lv_call_log);
        // Ann's 100 by 100 red contact photo comes back scaled to 60 by 60, since 60dp is 60 px at
        // Robolectric's default density.
        Bitmap photo = avatar(callLog, 0);
        assertEquals(60, photo.getWidth());
        assertEquals(60, photo.getHeight());
        assertEquals(Color.RED, photo.getPixel(30, 30));
        // Bob has no contact, so his row shows the default face, 48 px wide, checked by the colour
        // at its centre.
        Bitmap face = avatar(callLog, 1);
        assertEquals(48, face.getWidth());
        assertEquals(0xFF9E9E9E, face.getPixel(24, 24));
    }

    @Test
    public void aRowRecycledWhileItsPhotoLoadsShowsTheAvatarOfItsNewNumber() {
        CallBlackerActivity screen = Robolectric.buildActivity(CallBlackerActivity.class).setup().get();
        // Each string column only needs two entries; the numbers decide which avatar is loaded,
        // and only Ann's has a photo.
        ArrayList<String> two = new ArrayList<>(Arrays.asList("Ann", "Bob"));
        ArrayList<String> numbers = new ArrayList<>(Arrays.asList("5551234", "5559876"));
        ArrayList<Integer> backgrounds = new ArrayList<>(Arrays.asList(R.drawable.bg_blacker_initial, R.drawable.bg_blacker_initial));
        for (BaseAdapter adapter : new BaseAdapter[] {
                new CallLogAdapter(screen, two, numbers, two, backgrounds, two),
                new BlackerListAdapter(screen, two, numbers, two, two, backgrounds, two)}) {
            FrameLayout parent = new FrameLayout(screen);
            // Bob's row comes first and its load finishes, so the row holds the default face
            // before it is reused.
            View row = adapter.getView(1, null, parent);
            shadowOf(Looper.getMainLooper()).idle();
            // Ann's photo is still on its way when the row is shown again for Bob
            adapter.getView(0, row, parent);
            adapter.getView(1, row, parent);
            // Idling now lets Ann's pending photo result arrive; the row must keep Bob's default
            // face rather than take Ann's photo.
            shadowOf(Looper.getMainLooper()).idle();
            ImageView avatar = (ImageView) row.findViewById(R.id.head_img);
            assertEquals(0xFF9E9E9E, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(24, 24));
        }
    }

    private static View row(ListView list, int position) {
        // Idles, then measures and lays the list out at 480 by 800 so the adapter's rows exist as
        // children; the second idle runs work the rows posted, such as avatar loads. Only
        // positions within that area can be returned.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    private static String rowText(ListView list, int position, int lastId) {
        View row = row(list, position);
        // Joins name, number and the chosen third field with spaces, e.g. "Ann 5551234 Incoming".
        return ((TextView) row.findViewById(R.id.txtName)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtNumber)).getText() + " "
                + ((TextView) row.findViewById(lastId)).getText();
    }

    private static Bitmap avatar(ListView list, int position) {
        return ((BitmapDrawable) ((ImageView) row(list, position).findViewById(R.id.head_img)).getDrawable()).getBitmap();
    }

    private static void click(ListView list, int position) {
        // The position doubles as the item id, and the listener gets the laid-out row.
        list.performItemClick(row(list, position), position, position);
    }

    /** Records the ending of a call, which Robolectric's own shadow ignores. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * Number of endCall calls since setUp reset it.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Counts the call and returns true, as if it had been ended.
            ended++;
            return true;
        }
    }

    /** The call log (Ann incoming, Bob missed) and the contacts (Ann, id 42, with a red photo). */
    public static class Providers extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's projection, so each row's values must follow
            // the order the app asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
                // Call log rows in the order name, number, type.
                cursor.addRow(new Object[]{"Ann", "5551234", CallLog.Calls.INCOMING_TYPE});
                cursor.addRow(new Object[]{"Bob", "5559876", CallLog.Calls.MISSED_TYPE});
            } else if (uri.getPath().equals("/contacts/42/photo")) {
                // Ann's contact photo, a 100 by 100 red PNG, in a single blob column.
                Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.RED);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, png);
                cursor.addRow(new Object[]{png.toByteArray()});
            } else if (uri.getLastPathSegment().equals("5551234")) {
                // A lookup of Ann's number gives contact id 42, which leads to the photo above;
                // any other number, such as Bob's, gets an empty cursor.
                cursor.addRow(new Object[]{"42", "7"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
