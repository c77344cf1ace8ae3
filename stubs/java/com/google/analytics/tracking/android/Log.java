// Stands in for Google Analytics v3's Log.
package com.google.analytics.tracking.android;

/**
 * The library's log.
 */
public final class Log {

    static final String TAG = "GAV3";

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
