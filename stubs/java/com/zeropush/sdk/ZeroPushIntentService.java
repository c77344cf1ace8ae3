// Stands in for ZeroPush's ZeroPushIntentService.
package com.zeropush.sdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * Handles a push message in the background: hands it to onHandleIntent(Intent, String, Bundle), then lets the device sleep.
 */
public abstract class ZeroPushIntentService extends IntentService {

    public ZeroPushIntentService() {
        super("ZeroPushIntentService");
    }

    /**
     * @param message the push's alert text, or null
     * @param payload the push's extras
     */
    protected abstract void onHandleIntent(Intent intent, String message, Bundle payload);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Bundle payload = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            onHandleIntent(intent, payload.getString("alert"), payload);
        } finally {
            ZeroPushBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
