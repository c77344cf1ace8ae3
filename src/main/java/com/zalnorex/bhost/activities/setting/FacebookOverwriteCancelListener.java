package com.zalnorex.bhost.activities.setting;

import android.content.DialogInterface;

/**
 * The Facebook account stays with the other Boast account: closes the Facebook session.
 */
final class FacebookOverwriteCancelListener implements DialogInterface.OnClickListener {
	final PreferenceActivity activity;

	FacebookOverwriteCancelListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.facebookAccessToken = null;
		activity.loginButton.performClick();
	}
}
