/*
 * Listens to shared preference changes and asks the notifier to publish the count, but only when
 * the changed key is unreadNotificationCount; changes to any other key are ignored.
 */
package com.zalnorex.bhost.notification;

import android.content.SharedPreferences;

/**
 * Watches the unread notification count in the preferences.
 */
final class UnreadCountPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final UnreadCountNotifier notifier;

    UnreadCountPreferenceListener(UnreadCountNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("unreadNotificationCount".equals(key)) {
            notifier.notifyCount();
        }
    }
}
