/*
 * Opens the permissions preference sub-screen once the preferences sync has loaded. While it is
 * loading, or before any load, it shows a progress dialog and stores the intent in the fragment's
 * pendingIntent instead of starting it. Only the not-loaded branch calls fetch. The branches match
 * the notifications listener apart from the XML resource and the return value.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.Intent;
import android.preference.Preference;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.setting.SubScreenPreferenceActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class PermissionsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	PermissionsClickListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Permissions", null);

		// Loading is tested first, so an in-flight sync is not fetched twice.
		if (fragment.sync.loading) {
			// Permission screen currently loading
			((AbstractBaseWithOldImageActivity) fragment.getActivity()).showProgressDialog();

			fragment.pendingIntent = new Intent(fragment.getActivity(), SubScreenPreferenceActivity.class);
			fragment.pendingIntent.putExtra("EXTRA_XML_ID",
			        R.xml.preference_permissions);
		} else if (!fragment.sync.loaded) {
			// Permission screen not yet loaded
			((AbstractBaseWithOldImageActivity) fragment.getActivity()).showProgressDialog();

			fragment.pendingIntent = new Intent(fragment.getActivity(), SubScreenPreferenceActivity.class);
			fragment.pendingIntent.putExtra("EXTRA_XML_ID",
			        R.xml.preference_permissions);
			fragment.sync.fetch();
		} else {
			// Permission screen already loaded
			final Intent intent = new Intent(fragment.getActivity(), SubScreenPreferenceActivity.class);
			intent.putExtra("EXTRA_XML_ID", R.xml.preference_permissions);
			fragment.startActivity(intent);
		}

		// Unlike the notifications row, false leaves the click unconsumed for the preference's
		// default handling.
		return false;
	}
}
