// Stands in for Google Analytics v3's Tracker (obfuscated as ax).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds its own parameters to each hit and hands the hit to the service manager.
 */
public final class ax {

    final Map<String, String> params = new HashMap<String, String>();

    ax(String trackingId) {
        params.put("&tid", trackingId);
    }

    /**
     * set: a parameter sent with every later hit.
     */
    public synchronized void a(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * send.
     */
    public synchronized void a(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(params);
        all.putAll(hit);
        r.a().queue(all);
    }
}
