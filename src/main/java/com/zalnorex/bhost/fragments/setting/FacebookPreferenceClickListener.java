/*
 * Handles a tap on the Facebook preference by logging an analytics event and then calling
 * onSessionUpdate on the settings fragment's session listener, which decides what happens next.
 */
package com.zalnorex.bhost.fragments.setting;

import android.preference.Preference;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class FacebookPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    FacebookPreferenceClickListener(SettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Facebook", null);
        settingsFragment.sessionListener.onSessionUpdate();
        return true;
    }
}
