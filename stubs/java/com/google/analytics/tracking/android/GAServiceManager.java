// Stands in for Google Analytics v3's GAServiceManager: hits go to android.util.Log, nowhere else.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps hits until they are dispatched; dispatching writes them to the log.
 */
public final class GAServiceManager {

    static final GAServiceManager instance = new GAServiceManager();

    final ArrayList<Map<String, String>> pending = new ArrayList<Map<String, String>>();
    boolean forceLocalDispatch;

    public static GAServiceManager getInstance() {
        return instance;
    }

    synchronized void queue(Map<String, String> hit) {
        pending.add(hit);
        if (forceLocalDispatch) {
            dispatchLocalHits();
        }
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : pending) {
            android.util.Log.v(Log.TAG, "hit " + hit);
        }
        pending.clear();
    }

    /**
     * Later hits are dispatched as soon as they are sent.
     */
    public synchronized void setForceLocalDispatch() {
        forceLocalDispatch = true;
    }
}
