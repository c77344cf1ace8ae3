// Stands in for Play Services' GooglePlayServicesUtil: the GCM stand-in is always there.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

/**
 * Checks for the services the app uses; only push registration (the GoogleCloudMessaging stand-in) is needed.
 */
public final class GooglePlayServicesUtil {

    /**
     * @return SUCCESS: the GoogleCloudMessaging stand-in works without Play Services
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Logs why the services cannot be used.
     */
    public static void showErrorNotification(int errorCode, Context context) {
        Log.w("GooglePlayServicesUtil", "Google Play services unavailable: " + errorCode);
    }
}
