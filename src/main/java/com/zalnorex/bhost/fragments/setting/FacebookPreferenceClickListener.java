package com.zalnorex.bhost.fragments.setting;

import android.preference.Preference;

import com.zalnorex.bhost.util.Analytics;

final class FacebookPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    FacebookPreferenceClickListener(SettingsFragment settingsFragment1) {
        settingsFragment = settingsFragment1;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Analytics.AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Facebook", null);
        settingsFragment.host.onFacebookPreferenceClick();
        return true;
    }
}
