/*
 * Handles the logout button: logs the tap, shows a progress dialog, makes cancelling that dialog
 * close the activity, then starts a logout task with the application context and the fragment.
 */
package com.zalnorex.bhost.fragments.setting;

import android.view.View;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.utils.auth.logout.LogoutTask;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class LogoutClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	LogoutClickListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final void onClick(final View v) {
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Logout", null);

		fragment.showProgress(false, fragment.getString(R.string.waiting), "Logout");
		// Read after showProgress, so the cancel listener attaches to whatever dialog
		// progressDialog holds once that call returns.
		fragment.progressDialog.setOnCancelListener(new LogoutCancelListener(this));
		new LogoutTask(fragment.getActivity().getApplicationContext(), fragment).execute();
	}
}
