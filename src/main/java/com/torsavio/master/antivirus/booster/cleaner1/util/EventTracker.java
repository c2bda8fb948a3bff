/*
 * Every method funnels into track, which writes one info-level line under the EventTracker tag as
 * "category | action". The overloads differ only in how they fill those two parts. The instance
 * methods read no instance state, so static and instance calls print alike.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.content.Context;
import android.util.Log;

/**
 * Analytics facade: every event is recorded in the log; there is no analytics server.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance(Context context) {
        return instance;
    }

    public static void track(String category, String action) {
        Log.i(TAG, category + " | " + action);
    }

    public static void trackEvent(String category, String action) {
        track(category, action);
    }

    public static void trackEvent(String action) {
        // The single argument fills the category slot and the action is empty, so
        // trackEvent("open") logs "open | ".
        track(action, "");
    }

    public static void trackSource(String source) {
        track("source", source);
    }

    public void sendEvent(String category, String action) {
        track(category, action);
    }

    public void sendEvent(String category, String action, String label) {
        // The label joins the action, so ("ad", "click", "banner") logs "ad | click | banner".
        track(category, action + " | " + label);
    }

    public void trackEvent(String category, String action, String label) {
        sendEvent(category, action, label);
    }

    public void sendLabeledEvent(String category, String action, String label) {
        sendEvent(category, action, label);
    }

    public void logAdEvent(String category, String action, String label) {
        sendEvent(category, action, label);
    }

    public void logEvent(String category, String action) {
        track(category, action);
    }
}
