// Stands in for ZeroPush's ZeroPushBroadcastReceiver (a WakefulBroadcastReceiver for GCM intents).
package com.zeropush.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives GCM intents: a push message goes to onPushReceived, a send or registration error to onError.
 * startWakefulService keeps the device awake until the started service calls completeWakefulIntent.
 */
public abstract class ZeroPushBroadcastReceiver extends BroadcastReceiver {

    static final String WAKELOCK_EXTRA = "com.zeropush.sdk.wakelockid";
    static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    static int nextWakeLockId = 1;

    public abstract void onPushReceived(Context context, Intent intent, Bundle payload);

    public abstract void onError(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        if ("send_error".equals(messageType) || intent.hasExtra("error")) {
            onError(context, intent);
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())
                && !"deleted_messages".equals(messageType)) {
            onPushReceived(context, intent, intent.getExtras());
        }
    }

    /**
     * Starts the service, holding a wake lock until it calls completeWakefulIntent.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            int id = nextWakeLockId++;
            intent.putExtra(WAKELOCK_EXTRA, id);
            ComponentName component = context.startService(intent);
            if (component == null) {
                return null;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "zeropush:" + component.flattenToShortString());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(60 * 1000);
            wakeLocks.put(id, wakeLock);
            return component;
        }
    }

    /**
     * Releases the wake lock taken for the intent by startWakefulService.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(WAKELOCK_EXTRA, 0);
        if (id == 0) {
            return false;
        }
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(id);
            if (wakeLock == null) {
                return false;
            }
            wakeLock.release();
            wakeLocks.remove(id);
            return true;
        }
    }
}
