/*
 * Shows the call log and the blocked numbers in two lists and moves numbers between them: a tap on
 * a call adds its number to BlackerStore, a tap on a blocked row removes it, and the blocked list
 * is then rebuilt from the store. Both lists are rebuilt from scratch on each onResume, and the
 * call log stays empty while READ_CALL_LOG is not granted.
 */
package com.torsavio.master.antivirus.booster.cleaner1.call.blacker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.adapter.BlackerListAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.adapter.CallLogAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.db.BlackerStore;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.service.CallDetectService;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * The call blocker: the call log (tap a call to block its number) over the blocked numbers (tap
 * one to unblock it). Starts CallDetectService, which ends the calls from blocked numbers.
 */
public class CallBlackerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Requested together in one dialog when any of them is missing; READ_CALL_LOG is the only one
     * this class checks again, right before it reads the log.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS};
    /**
     * Opened once per activity; every tap writes through it and showBlocked reads its list back.
     */
    private BlackerStore store;
    private ListView callLogList;
    private ListView blockedList;
    /**
     * Replaced by each showCallLog; onItemClick reads its names and numbers lists by row position,
     * so they must match the rows on screen.
     */
    private CallLogAdapter callLogAdapter;
    /**
     * The numbers of the blocked list in row order, replaced by each showBlocked, so a tapped
     * position maps straight to the number to remove.
     */
    private ArrayList<String> blockedNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_blacker);
        store = new BlackerStore(this);
        callLogList = (ListView) findViewById(R.id.lv_call_log);
        blockedList = (ListView) findViewById(R.id.lv_blocked);
        callLogList.setOnItemClickListener(this);
        blockedList.setOnItemClickListener(this);
        // Started with the screen so blocked calls get ended; the service's onCreate runs only
        // once while it lives, so coming back here does not register its listener twice.
        startService(new Intent(this, CallDetectService.class));
        // One missing permission is enough to ask for the whole array; the break keeps it to a
        // single request.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
    }

    /** Also runs when the permission dialog closes and when the screen is shown again. */
    @Override
    protected void onResume() {
        super.onResume();
        showCallLog();
        showBlocked();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list that raised the tap picks the action: a call row blocks its number under the
        // name shown, a blocked row unblocks it. Only the blocked list is redrawn, because a tap
        // does not change the call log.
        if (parent == callLogList) {
            store.add(callLogAdapter.names.get(position), callLogAdapter.numbers.get(position));
        } else {
            store.remove(blockedNumbers.get(position));
        }
        showBlocked();
    }

    private void showCallLog() {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Integer> backgrounds = new ArrayList<>();
        String[] typeNames = getResources().getStringArray(R.array.call_types);
        // Without the permission the query is skipped and the call log is shown empty instead of
        // failing.
        boolean allowed = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED;
        Cursor cursor = !allowed ? null : getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE},
                null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // A call with no cached contact name shows its number in the name column.
                names.add(TextUtils.isEmpty(cursor.getString(0)) ? number : cursor.getString(0));
                numbers.add(number);
                int type = cursor.getInt(2);
                // Call log types start at 1, so type 1 maps to typeNames[0]; a type of 0 or past
                // the array's end gets an empty label. With three names, type 3 shows typeNames[2]
                // and type 4 shows nothing.
                types.add(type > 0 && type <= typeNames.length ? typeNames[type - 1] : "");
                backgrounds.add(R.drawable.bg_blacker_initial);
            }
            cursor.close();
        }
        callLogAdapter = new CallLogAdapter(this, names, numbers, types, backgrounds, new ArrayList<String>());
        callLogList.setAdapter(callLogAdapter);
    }

    private void showBlocked() {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<String> attempts = new ArrayList<>();
        ArrayList<Integer> backgrounds = new ArrayList<>();
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(this);
        // store.list returns name, number, date, attempts, newest first, so indices 0 to 3 below
        // follow that column order.
        Cursor cursor = store.list();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
            numbers.add(cursor.getString(1));
            // The date is stored in milliseconds and shown in the user's date format.
            dates.add(dateFormat.format(new Date(cursor.getLong(2))));
            attempts.add(getString(R.string.blacker_attempts, cursor.getInt(3)));
            backgrounds.add(R.drawable.bg_blacker_initial);
        }
        cursor.close();
        // Assigned together with the new adapter, so onItemClick sees the same row order the
        // blocked list shows.
        blockedNumbers = numbers;
        blockedList.setAdapter(new BlackerListAdapter(this, names, numbers, dates, attempts, backgrounds,
                new ArrayList<String>()));
    }
}
