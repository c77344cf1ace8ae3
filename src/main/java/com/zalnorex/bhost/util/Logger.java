package com.zalnorex.bhost.util;

import android.util.Log;

/**
 * Writes the app's messages to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Logs the given parts joined together, at info level.
     */
    public static void log(String tag, Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        Log.i(tag, builder.toString());
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
