/*
 * Completes the deferred navigation of the notifications and permissions rows. On a successful
 * preferences load it hides the progress and starts any parked intent; on error it hides the
 * dialog, shows a toast and drops the intent.
 */
package com.zalnorex.bhost.fragments.setting;

import android.widget.Toast;

import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.preferences.PreferencesListener;

final class SyncCompletionListener implements PreferencesListener {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	SyncCompletionListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final void onPreferencesLoaded() {
		fragment.hideProgress();
		if (fragment.pendingIntent != null) {
			fragment.startActivity(fragment.pendingIntent);
			// Cleared after starting, so a later load does not reopen the same screen.
			fragment.pendingIntent = null;
		}
	}

	@Override
	public final void onPreferencesError() {
		((AbstractBaseWithOldImageActivity) fragment.getActivity()).hideProgressDialog();
		Toast.makeText(fragment.getActivity(), "Sorry, an error occurred.", Toast.LENGTH_SHORT).show();
		fragment.pendingIntent = null;
	}
}
