// Stands in for Google Analytics v3's GoogleAnalytics (obfuscated as aj).
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one tracker per name.
 */
public final class aj {

    static aj instance;

    final Map<String, ax> trackers = new HashMap<String, ax>();

    /**
     * getInstance.
     */
    public static synchronized aj a(Context context) {
        if (instance == null) {
            instance = new aj();
        }
        return instance;
    }

    /**
     * getTracker(name, trackingId).
     */
    public synchronized ax a(String name, String trackingId) {
        ax tracker = trackers.get(name);
        if (tracker == null) {
            tracker = new ax(trackingId);
            trackers.put(name, tracker);
        }
        return tracker;
    }
}
