/*
 * Opens the black list screen from its settings row, recording the tap in analytics first.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.Intent;
import android.preference.Preference;

import com.zalnorex.bhost.activities.setting.BlackListActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class BlackListClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	BlackListClickListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Black List", null);

		fragment.startActivity(new Intent(fragment.getActivity(), BlackListActivity.class));

		// Returning false leaves the click unconsumed, so the preference's default click handling
		// still runs after the new activity is started.
		return false;
	}
}
