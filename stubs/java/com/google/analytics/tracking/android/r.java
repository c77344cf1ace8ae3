// Stands in for Google Analytics v3's GAServiceManager (obfuscated as r): hits go to android.util.Log, nowhere else.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps hits until they are dispatched; dispatching writes them to the log.
 */
public final class r {

    static final r instance = new r();

    final ArrayList<Map<String, String>> pending = new ArrayList<Map<String, String>>();
    boolean forceLocalDispatch;

    /**
     * getInstance.
     */
    public static r a() {
        return instance;
    }

    synchronized void queue(Map<String, String> hit) {
        pending.add(hit);
        if (forceLocalDispatch) {
            c();
        }
    }

    /**
     * dispatchLocalHits.
     */
    public synchronized void c() {
        for (Map<String, String> hit : pending) {
            Log.v(am.TAG, "hit " + hit);
        }
        pending.clear();
    }

    /**
     * setForceLocalDispatch: later hits are dispatched as soon as they are sent.
     */
    public synchronized void d() {
        forceLocalDispatch = true;
    }
}
