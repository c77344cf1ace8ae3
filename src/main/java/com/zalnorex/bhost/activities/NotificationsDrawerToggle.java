package com.zalnorex.bhost.activities;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.zalnorex.bhost.api.request.NotificationsRequests;
import com.zalnorex.bhost.data.Notification;
import com.zalnorex.bhost.data.NotificationColumns;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Drawer toggle for the home screen. Both drawers keep the activity's drawer state current, and
 * opening the right drawer may also trigger a notification refresh.
 */
final class NotificationsDrawerToggle extends ActionBarDrawerToggle {
  /** Immutable reference to the encapsulating {@link HomeActivity}. */
  final HomeActivity activity;


  /**
   * Constructor for the NotificationsDrawerToggle class.
   * 
   * @param homeActivity
   *          holds an immutable reference to the encapsulating {@link HomeActivity}.
   * @param activity
   *          The Activity the toggle is configured for.
   * @param drawerLayout
   *          The DrawerLayout to link to the given Activity
   */
  NotificationsDrawerToggle(final HomeActivity homeActivity, final Activity activity,
      final DrawerLayout drawerLayout) {
    super(activity, drawerLayout);

    this.activity = homeActivity;
  }

  /**
   * Updates the drawer state and, for the notifications drawer with unread notifications, refreshes the notifications
   * when newer ones exist than the last one seen.
   * 
   * @param drawerView
   *          The drawer view concerned.
   */
  @Override
  public final void onDrawerOpened(final View drawerView) {
    super.onDrawerOpened(drawerView);
    this.activity.updateDrawerState();

    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Notifications", null);

    // Only the right drawer runs the notification check, and only while the unread count is above
    // zero.
    if (drawerView.equals(this.activity.rightDrawer)) {
      if (BoastPreferences.getInstance(this.activity.getApplicationContext()).getUnreadNotificationCount() > 0) {
        final BoastPreferences preferences = BoastPreferences.getInstance(this.activity.getApplicationContext());
        Long lastNotification = preferences.prefs.getLong("lastNotification", -1);
        // -1 means no last notification is stored yet. It is seeded from the newest local row
        // (highest _id), if there is one.
        if (lastNotification.longValue() == -1) {
          final Cursor cursor = preferences.context.getContentResolver().query(
              NotificationColumns.notificationUri, NotificationColumns.projection, null, null,
              "_id DESC LIMIT 1");
          if (cursor.moveToFirst()) {
            final Notification notification = Notification.fromCursor(cursor);
            preferences.setLastNotification(notification.rowId);
            lastNotification = notification.rowId;
          }

          cursor.close();
        }

        // Still -1 means the local notification table is empty, so null forces a refresh below.
        if (lastNotification.longValue() == -1) {
          lastNotification = null;
        }

        final Long lastNotificationId = BoastPreferences.getInstance(this.activity.getApplicationContext()).prefs
            .getLong("lastNotificationId", -1);

        // Refresh when nothing is stored locally or the stored row id is below the
        // "lastNotificationId" preference. For example, 12 against 15 refetches, while 15 against
        // 15 does not.
        if (lastNotification == null || lastNotification.longValue() < lastNotificationId.longValue()) {
          this.activity.refreshNotifications();
          NotificationsRequests.fetchNotifications(this.activity.getApplicationContext(), null, 0, null, true);
        }
      }
    }
  }

  /**
   * The encapsulating {@link HomeActivity} is notified of the change of state with this callback.
   */
  @Override
  public final void onDrawerClosed(final View drawerView) {
    super.onDrawerClosed(drawerView);
    this.activity.updateDrawerState();
  }
}
