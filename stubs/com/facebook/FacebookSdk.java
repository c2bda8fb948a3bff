/*
 * Stand-in for the Facebook SDK (a sign-in and ads service: not rebuilt here): it only keeps the
 * application context that the app hands it at start.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
