package com.zalnorex.bhost.gcm;

import android.content.Context;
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
        GcmClient owner = client;
        try {
            if (owner.gcmClient == null) {
                owner.gcmClient = GoogleCloudMessaging.getInstance(owner.context);
            }
            owner.registrationId = owner.gcmClient.register(AppConfig.getValue(5));

            registered = "Device registered, registration ID=" + owner.registrationId;

            // Optional. notify listener about new Registration Id.
            owner.deliverRegistrationId();

            // Save the regid - no need to register again.
            Context c = client.context;
            String regId = client.registrationId;

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
            int appVersion = GcmClient.getAppVersion(c);
            Logger.log("GCMClient", "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("registration_id", regId);
            editor.putInt("appVersion", appVersion);
            editor.apply();

        } catch (IOException e) {
            registered = "Error :" + e.getMessage();
        }
        return registered;
    }
}
