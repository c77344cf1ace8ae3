package com.zalnorex.bhost.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.zalnorex.bhost.util.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles the logic behind registering a device asynchronously.
 *
 */
public final class GcmClient {
    private static final String TAG = "GCMClient";

    /**
     * Starts empty; register() overwrites it with the cached id or an empty string, and
     * GcmRegisterTask with the newly obtained id.
     */
    String registrationId = "";

    final Context context;
    GoogleCloudMessaging gcmClient;

    private GcmCallback callback;

    public GcmClient(final Context context) {
        this.context = context;
    }

    /**
     * Gets the current app version.
     *
     * @param context Context.
     * @return int Application version code.
     */
    static int getAppVersion(final Context context) {
        // Failing to find the app's own package is treated as unrecoverable and rethrown
        // unchecked.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Notifies the listener regarding the GCM Registration ID.
     */
    void deliverRegistrationId() {
        if (callback != null) {
            callback.onRegistrationId(registrationId);
        }
    }

    /**
     * The callback is stored first so both the cached path and the background task deliver to it.
     * Nothing is delivered when Play Services are unavailable.
     */
    public void register(final GcmCallback callback) {
        this.callback = callback;

        boolean doRegister = false;
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            doRegister = true;
        } else {
            Logger.log(TAG, "unsupported device", result);
            GooglePlayServicesUtil.showErrorNotification(result, context);
        }

        if (doRegister) {
            gcmClient = GoogleCloudMessaging.getInstance(context);

            // Fetch the previous Registraion ID from app cache,
            String regID = "";

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String REG_ID = "registration_id";
            String registrationId = preferences.getString(REG_ID, "");
            if (registrationId.isEmpty()) {
                Logger.log(TAG, "Registration not found.");
            } else {
                // Check if app was updated they must clear the previous registration ID
                // and register the app again with the GCM servers.
                final String PROPERTY_APP_VERSION = "appVersion";
                // Integer.MIN_VALUE as default means an id saved without a version never matches,
                // so it is re-registered.
                int registeredVersion = preferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
                int currentVersion = GcmClient.getAppVersion(context);
                if (registeredVersion != currentVersion) {
                    Logger.log(TAG, "App version changed.");
                } else {
                    regID = registrationId;
                }
            }

            // Empty here means no cached id or an app version change; both start a fresh
            // registration in the background.
            this.registrationId = regID;
            if (this.registrationId.isEmpty()) {
                // We do the registration in an async task
                GcmRegisterTask registerTask = new GcmRegisterTask(this);
                registerTask.execute(null, null, null);
            } else {
                // If reg id exists already, deliver it to the callback.
                deliverRegistrationId();
            }

        } else {
            Logger.log(TAG, "No valid Google Play Services APK found.");
        }
    }

}
