/*
 * Runs GCM registration for GcmClient in the background when register finds no cached Registration
 * Id for the current app version. It writes the new id into the client's shared fields, passes it
 * to the client's callback, then stores it in default shared preferences with the app version so a
 * later register call can reuse it.
 */
package com.zalnorex.bhost.gcm;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.zalnorex.bhost.util.AppConfig;
import com.zalnorex.bhost.util.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class GcmRegisterTask extends AsyncTask {

    final GcmClient client;

    GcmRegisterTask(GcmClient client) {
        this.client = client;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String registered;
        try {
            // GcmClient.register normally sets gcmClient before starting this task; this creates
            // the instance only if it is still missing.
            if (client.gcmClient == null) {
                client.gcmClient = GoogleCloudMessaging.getInstance(client.context);
            }
            client.registrationId = client.gcmClient.register(AppConfig.getValue(5));

            registered = "Device registered, registration ID=" + client.registrationId;

            // Optional. notify listener about new Registration Id.
            client.deliverRegistrationId();

            // Save the regid - no need to register again.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(client.context);
            int appVersion = GcmClient.getAppVersion(client.context);
            Logger.log("GCMClient", "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            // These keys must match the ones GcmClient.register reads, or the cached id would
            // never be found.
            editor.putString("registration_id", client.registrationId);
            editor.putInt("appVersion", appVersion);
            editor.apply();

        } catch (IOException e) {
            // An IOException from register skips delivery and saving, so the task only returns the
            // error text.
            registered = "Error :" + e.getMessage();
        }
        return registered;
    }
}
