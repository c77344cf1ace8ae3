package com.zalnorex.bhost.widgets;

import android.content.SharedPreferences;

/**
 * Refreshes the notification badge when the unread count of the preferences changes.
 */
final class UnreadCountListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final NotificationActionView view;

    UnreadCountListener(NotificationActionView view) {
        this.view = view;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("unreadNotificationCount".equals(key)) {
            view.updateCount();
        }
    }
}
