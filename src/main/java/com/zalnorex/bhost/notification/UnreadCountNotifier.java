package com.zalnorex.bhost.notification;

import android.content.Context;

import com.zalnorex.bhost.callbacks.IndexCallback;
import com.zalnorex.bhost.preferences.BoastPreferences;

import java.util.ArrayList;

/**
 * Tells the registered callbacks the new unread notification count each time
 * it changes in the preferences (the server sends it with every response).
 */
public final class UnreadCountNotifier {

    private static UnreadCountNotifier instance;

    final Context context;
    final ArrayList<IndexCallback> callbacks = new ArrayList<>();
    // kept here: the preferences only hold their listeners weakly
    private final UnreadCountPreferenceListener preferenceListener;

    private UnreadCountNotifier(Context context) {
        this.context = context;
        this.preferenceListener = new UnreadCountPreferenceListener(this);
    }

    public static UnreadCountNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new UnreadCountNotifier(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void register(IndexCallback callback) {
        if (callback == null || callbacks.contains(callback)) {
            return;
        }
        if (callbacks.isEmpty()) {
            BoastPreferences.getInstance(context).prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
        }
        callbacks.add(callback);
    }

    public void unregister(IndexCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            BoastPreferences.getInstance(context).prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    /**
     * Passes the current unread count to every registered callback.
     */
    void notifyCount() {
        int count = BoastPreferences.getInstance(context).getUnreadNotificationCount();
        for (IndexCallback callback : new ArrayList<>(callbacks)) {
            callback.onIndexSelected(count);
        }
    }
}
