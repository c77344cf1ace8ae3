/*
 * Wraps the app's default SharedPreferences in one shared instance, with typed reads and writes
 * for the user id, unread notification count, last notification time, delayed timestamps and a
 * started flag. The bulk settings update writes each value under a key read from a string
 * resource, so the stored key names come from resources rather than literals. Callers change only
 * a subset of settings by passing null, or -1 for the data frequency, for the rest. Every write is
 * applied through its own editor.
 */
package com.zalnorex.bhost.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.util.Logger;

import java.util.Date;

public final class BoastPreferences {

    /**
     * Stays null until getInstance first runs, then is reused for the life of the process.
     */
    private static BoastPreferences instance;
    public final Context context;
    public final SharedPreferences prefs;

    private BoastPreferences(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds the instance on the first call only; later calls ignore their context argument, so
     * the first caller's context decides both the preferences file and the context used to resolve
     * resource keys.
     */
    public static BoastPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new BoastPreferences(context);
        }
        return instance;
    }

    /**
     * Returns 0 when no user id has been stored, so callers see 0 as the no-user value.
     */
    public long getUserId() {
        return prefs.getLong("userId", 0);
    }

    /**
     * Reads any long key with default 0 and boxes it, so the returned Long is never null, even for
     * an absent key.
     */
    public Long getLongPreference(String pref) {
        return prefs.getLong(pref, 0);
    }

    /**
     * An absent count reads as 0.
     */
    public int getUnreadNotificationCount() {
        return prefs.getInt("unreadNotificationCount", 0);
    }

    public void setUnreadNotificationCount(int count) {
        prefs.edit().putInt("unreadNotificationCount", count).apply();
    }

    public void setUserId(long userId) {
        prefs.edit().putLong("userId", userId).apply();
    }

    /**
     * A null Boolean means leave that setting unchanged; only non-null arguments are written. For
     * example, passing false for pushNotif, null for every other Boolean and -1 for dataFreq
     * changes only the push notification setting.
     */
    public void updatePreferences(Boolean loginRequired, Boolean pushNotif,
                                         Boolean notifBhost, Boolean notifBrag,
                                         Boolean notifEcho, Boolean geoLocation, Boolean permStream,
                                         Boolean permBhostStream, Boolean permBrag, Boolean permEcho,
                                         int dataFreq, Boolean boastGlobal, Boolean permEchoOnStream) {
        Logger.debug("BoastPreferences", ">>> Updating preferences with values:");

        if (null != loginRequired) {
            prefs.edit().putBoolean(
                    context.getString(R.string.settings_login_required_key),
                    loginRequired).apply();
        }

        if (null != geoLocation) {
            prefs.edit().putBoolean(
                    context.getString(R.string.settings_geo_location_key),
                    geoLocation).apply();
        }

        // The int cannot be null, so -1 is the skip value; any other number, including 0 or a
        // negative, is stored as given.
        if (dataFreq != -1) {
            prefs.edit().putInt(
                    context.getString(R.string.settings_account_fetch_data_freq_key),
                    dataFreq).apply();
        }

        if (null != pushNotif) {
            Logger.log(
                    "BoastPreferences",
                    "Stop all push notifications: [",
                    pushNotif,
                    "]");

            // Settings are written one by one, each with its own apply, rather than in a single
            // editor transaction.
            prefs.edit().putBoolean(context.getString(
                    R.string.settings_push_notifications_key), pushNotif)
                    .apply();
        }

        if (null != notifBhost) {
            Logger.log("BoastPreferences", "Notify on a boast: [", notifBhost, "]");

            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_push_notifications_boast_key),
                    notifBhost).apply();
        }

        if (null != notifBrag) {
            Logger.log("BoastPreferences", "Notify on a brag: [", notifBrag, "]");
            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_push_notifications_brag_key),
                    notifBrag).apply();
        }

        if (null != notifEcho) {
            Logger.log("BoastPreferences", "Notify on an echo: [", notifEcho, "]");
            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_push_notifications_echo_key),
                    notifEcho).apply();
        }

        if (null != permStream) {
            Logger.log("BoastPreferences", "Access my profile: [", permStream, "]");
            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_user_access_my_stream_key),
                    permStream).apply();
        }

        if (null != permBhostStream) {
            Logger.log("BoastPreferences", "Boast to me: [", permBhostStream, "]");
            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_perm_bhost_on_stream_key),
                    permBhostStream).apply();
        }

        if (null != permEchoOnStream) {
            Logger.log("BoastPreferences", "Echo to me: [", permEchoOnStream, "]");
            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_perm_echo_on_stream_key),
                    permEchoOnStream).apply();
        }

        if (null != permBrag) {
            Logger.log("BoastPreferences", "Brag on my boasts: [", permBrag, "]");
            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_perm_brag_on_stream_key),
                    permBrag).apply();
        }

        if (null != permEcho) {
            Logger.log("BoastPreferences", "Echo my boasts: [", permEcho, "]");
            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_perm_echo_my_boasts_key),
                    permEcho).apply();
        }

        if (null != boastGlobal) {
            Logger.log("BoastPreferences", "Publish in all boasts: [", boastGlobal, "]");
            prefs.edit().putBoolean(
                    context.getString(
                            R.string.settings_publish_in_all_boast_key),
                    boastGlobal).apply();
        }

    }

    /**
     * A null argument deletes the key instead of storing a value, so later reads fall back to
     * their default.
     */
    public void setLastNotification(Long lastNotification) {
        if (lastNotification == null) {
            prefs.edit().remove("lastNotification").apply();
        } else {
            prefs.edit().putLong("lastNotification", lastNotification).apply();
        }
    }


    /**
     * Stores a deadline in epoch milliseconds under the given key: the current time plus time
     * milliseconds, or plus five minutes when time is null.
     */
    public void setDelayedTime(String which, Integer time) {
        Date date = new Date();
        if (time == null) {
            // 1000 * 60 * 5 = 300000 ms; for example, at a current time of 1,000,000 the stored
            // value is 1,300,000.
            date.setTime(date.getTime() + (1000 * 60 * 5));
        } else {
            date.setTime(date.getTime() + time);
        }
        prefs.edit().putLong(which, date.getTime()).apply();
    }

    /**
     * Sets the started flag; nothing in this class clears it again.
     */
    public void markStarted() {
        prefs.edit().putBoolean("started", true).apply();
    }
}
