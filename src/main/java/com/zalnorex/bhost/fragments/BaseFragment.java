/*
 * Reacts to failed requests for fragments: a 401 status, while the fragment is attached to an
 * activity, logs a logout event, shows an authentication error toast and runs a LogoutTask whose
 * LogoutCallback returns to the splash screen.
 */
package com.zalnorex.bhost.fragments;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.utils.auth.logout.LogoutTask;

/**
 * Base fragment class
 */
public class BaseFragment extends Fragment implements RequestCallback {
	@Override
	public void onRequestError(
			final int requestId,
			final int statusCode,
			final Object data,
			final Object context) {
		// unauthorized: log out and return to the splash screen
		if (statusCode == 401 && this.getActivity() != null) {
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
					"Logout", null);
			Toast.makeText(
					this.getActivity().getApplicationContext(),
					R.string.error_authentication,
					Toast.LENGTH_SHORT).show();
			(new LogoutTask(
					this.getActivity().getApplicationContext(),
					new LogoutCallback(this)))
					.execute();
		}
	}

	/**
	 * No shared handling on success; subclasses override this to act on their own requests.
	 */
	@Override
	public void onRequestSuccess(final int requestId, final Object data) {
	}
}
