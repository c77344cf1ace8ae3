/*
 * Handles a tap on the About preference in the settings screen: it logs an analytics event, then
 * starts AboutActivity from the owning fragment's activity.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.Intent;
import android.preference.Preference;

import com.zalnorex.bhost.activities.setting.AboutActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    AboutPreferenceClickListener(SettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "About", null);
        Intent intent = new Intent(settingsFragment.getActivity(), AboutActivity.class);
        settingsFragment.startActivity(intent);
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
