// Stands in for HockeyApp's CrashManager (obfuscated as b_2): no crash service; registration is only logged.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

/**
 * Crash reports for debug builds; HockeyApp is not built in.
 */
public final class b_2 {

    /**
     * register(context, appId).
     */
    public static void a(Context context, String appId) {
        Log.d("HockeyApp", "crash reporting not available for " + appId);
    }
}
