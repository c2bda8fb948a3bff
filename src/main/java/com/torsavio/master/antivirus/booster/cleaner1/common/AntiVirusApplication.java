package com.torsavio.master.antivirus.booster.cleaner1.common;

import android.app.Application;
import android.content.Context;

import com.bestgo.adsplugin.ads.a_2;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

/**
 * The application: publishes itself and its context to the static helpers and starts the SDKs
 * they rely on.
 */
public class AntiVirusApplication extends Application {
    public static AntiVirusApplication instance;
    public static Context appContext;
    public static Context context;
    public static boolean adEnabled = true;
    public static boolean galleryDialogSuppressed;
    /** Whether the app asks for its own lock: off once the user has passed or just set it. */
    private boolean shouldLock = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
        ConfigPrefs.initPrefs(this);
        FacebookSdk.sdkInitialize(this);
        // The options come from the google_* string resources, so FirebaseInstanceId answers
        FirebaseApp.initializeApp(this);
        a_2.a(this);
    }

    public boolean shouldLock() {
        return shouldLock;
    }

    public void setShouldLock(boolean shouldLock) {
        this.shouldLock = shouldLock;
    }

    /** The user left the lock screen: the app asks for its lock again. */
    public void resetLockState() {
        shouldLock = true;
    }
}
