/*
 * Reacts to a change of the main push-notification switch by enabling or disabling three dependent
 * preferences on the owning SubScreenPreferenceFragment. Each preference is found by a key read
 * from string resources.
 */
package com.zalnorex.bhost.fragments.setting;

import android.preference.Preference;

import com.zalnorex.bhost.R;

final class PushNotificationPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final SubScreenPreferenceFragment subScreenFragment;

    PushNotificationPreferenceChangeListener(SubScreenPreferenceFragment subScreenPreferenceFragment) {
        subScreenFragment = subScreenPreferenceFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The new value is cast straight to Boolean, so the listener must only be attached to a
        // two-state preference. The relation is inverted: turning the switch off (false) enables
        // the boast, brag and echo entries, and turning it on (true) disables them.
        if (!(Boolean) obj) {
            subScreenFragment.findPreference(subScreenFragment.getString(R.string.settings_push_notifications_boast_key)).setEnabled(true);
            subScreenFragment.findPreference(subScreenFragment.getString(R.string.settings_push_notifications_brag_key)).setEnabled(true);
            subScreenFragment.findPreference(subScreenFragment.getString(R.string.settings_push_notifications_echo_key)).setEnabled(true);
        } else {
            subScreenFragment.findPreference(subScreenFragment.getString(R.string.settings_push_notifications_boast_key)).setEnabled(false);
            subScreenFragment.findPreference(subScreenFragment.getString(R.string.settings_push_notifications_brag_key)).setEnabled(false);
            subScreenFragment.findPreference(subScreenFragment.getString(R.string.settings_push_notifications_echo_key)).setEnabled(false);
        }
        // Returning true accepts the change, so the preference stores the new value in both
        // branches.
        return true;
    }
}
