/*
 * Sends the user to the app's store listing, built from the running package name, after logging
 * the tap.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class RateClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	RateClickListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Rate This Application", null);

		final String name = fragment.getActivity().getPackageName();
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name)));
		return false;
	}
}
