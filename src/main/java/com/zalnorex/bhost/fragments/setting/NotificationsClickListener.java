/*
 * Opens the push notification preferences sub-screen, but only once the preferences sync has
 * loaded. While it is loading, or before any load, the intent is parked in the fragment's
 * pendingIntent and a progress dialog is shown instead. Only the not-loaded branch also starts a
 * fetch, so a completion callback can launch the parked intent.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.Intent;
import android.preference.Preference;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.setting.SubScreenPreferenceActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class NotificationsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	NotificationsClickListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Notifications", null);

		// Checked before loaded, so a sync already in flight is not fetched a second time; the
		// intent just waits in pendingIntent.
		if (fragment.sync.loading) {
			// Preferences currently loading
			((AbstractBaseWithOldImageActivity) fragment.getActivity()).showProgressDialog();

			fragment.pendingIntent = new Intent(fragment.getActivity(), SubScreenPreferenceActivity.class);
			fragment.pendingIntent.putExtra("EXTRA_XML_ID",
			        R.xml.preference_push);
		} else if (!fragment.sync.loaded) {
			// Preferences not yet loaded
			((AbstractBaseWithOldImageActivity) fragment.getActivity()).showProgressDialog();

			fragment.pendingIntent = new Intent(fragment.getActivity(), SubScreenPreferenceActivity.class);
			fragment.pendingIntent.putExtra("EXTRA_XML_ID",
			        R.xml.preference_push);
			fragment.sync.fetch();
		} else {
			// Preferences already loaded
			final Intent intent = new Intent(fragment.getActivity(), SubScreenPreferenceActivity.class);
			intent.putExtra("EXTRA_XML_ID", R.xml.preference_push);
			fragment.startActivity(intent);
		}

		// Returns true, marking the click handled.
		return true;
	}
}
