// Stands in for Google Analytics v3's Tracker.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds its own parameters to each hit and hands the hit to the service manager.
 */
public final class Tracker {

    final Map<String, String> params = new HashMap<String, String>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    /**
     * Sets a parameter sent with every later hit; a null value removes it.
     */
    public synchronized void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(params);
        all.putAll(hit);
        GAServiceManager.getInstance().queue(all);
    }
}
