/*
 * On each token refresh, fetches the current Firebase instance token, writes it to the debug log
 * and records it as a "user_id" event.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        saveUserId(refreshedToken);
    }

    private void saveUserId(String token) {
        // The token goes in as the event's second argument, the same pairing the messaging service
        // uses.
        EventTracker.getInstance(this).logEvent("user_id", token);
    }
}
