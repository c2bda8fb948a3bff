/*
 * Registers a call-state listener for as long as the service lives; each ringing number is checked
 * against BlackerStore, whose count of ended calls grows on a match, and a match is hung up
 * through TelecomManager.
 */
package com.torsavio.master.antivirus.booster.cleaner1.call.blacker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.db.BlackerStore;

/**
 * Watches incoming calls and ends each one from a blocked number, counting it in the blocked
 * list. Ending a call needs API 28 (TelecomManager.endCall).
 */
public class CallDetectService extends Service {
    private BlackerStore store;

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String number) {
            // The conditions run left to right: the store is touched only for a ringing call with
            // a number, and the count is taken before the API check, so before P a blocked call is
            // counted but keeps ringing.
            if (state == TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(number)
                    && store.countBlockedCall(number) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before listen, since the listener can be called soon after it is registered.
        store = new BlackerStore(this);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
