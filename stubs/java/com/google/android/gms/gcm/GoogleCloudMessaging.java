// Stands in for Play Services' GoogleCloudMessaging: registration ids are made here, no GCM server is asked.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Registers the app for push messages; the registration id is made locally.
 */
public class GoogleCloudMessaging {

    static GoogleCloudMessaging instance;

    final Context context;

    GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return a new registration id for this app and these senders
     * @throws IOException INVALID_SENDER when no sender id is given
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            if (senderId == null || senderId.length() == 0) {
                throw new IOException("INVALID_SENDER");
            }
            senders.append(senders.length() == 0 ? "" : ",").append(senderId);
        }
        return context.getPackageName() + ":" + senders + ":" + UUID.randomUUID();
    }
}
