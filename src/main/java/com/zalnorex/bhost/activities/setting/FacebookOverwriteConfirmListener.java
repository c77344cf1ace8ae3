package com.zalnorex.bhost.activities.setting;

import android.content.DialogInterface;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.api.request.FacebookConnectRequest;

/**
 * The Facebook account is linked to another Boast account: links it to this one instead.
 */
final class FacebookOverwriteConfirmListener implements DialogInterface.OnClickListener {
	final PreferenceActivity activity;

	FacebookOverwriteConfirmListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PreferenceActivity.showWaitingProgress(activity, activity.getString(R.string.login_logged_in));
		FacebookConnectRequest.send(activity.getApplicationContext(), activity, activity.facebookAccessToken, true);
	}
}
