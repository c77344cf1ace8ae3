// Stands in for HockeyApp's UpdateManager: no update service; registration is only logged.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

/**
 * Update checks for debug builds; HockeyApp is not built in.
 */
public final class UpdateManager {

    public static void register(Activity activity, String appId) {
        // Unlike HockeyApp, which checks for a newer build and offers it, this stub only logs.
        Log.d("HockeyApp", "update check not available for " + appId);
    }
}
