// Stands in for HockeyApp's CrashManager: no crash service; registration is only logged.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

/**
 * Crash reports for debug builds; HockeyApp is not built in.
 */
public final class CrashManager {

    public static void register(Context context, String appId) {
        // Unlike HockeyApp, which sends stored crash reports here, this stub only logs.
        Log.d("HockeyApp", "crash reporting not available for " + appId);
    }
}
