// Stands in for Google Analytics v3's Log (obfuscated as am).
package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * The library's log.
 */
public final class am {

    static final String TAG = "GAV3";

    /**
     * e: logs an error.
     */
    public static void a(String message) {
        Log.e(TAG, message);
    }
}
