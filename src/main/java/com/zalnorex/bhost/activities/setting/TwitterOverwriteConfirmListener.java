/*
 * Handles the confirm button of the Twitter overwrite dialog: it shows a status progress, then
 * sends the Twitter connect confirm request.
 */
package com.zalnorex.bhost.activities.setting;

import android.content.DialogInterface;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.api.request.TwitterConnectConfirmRequest;

/**
 * The Twitter account is linked to another Boast account: links it to this one instead.
 */
final class TwitterOverwriteConfirmListener implements DialogInterface.OnClickListener {
	final PreferenceActivity activity;

	TwitterOverwriteConfirmListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PreferenceActivity.showStatusProgress(activity, activity.getString(R.string.login_logged_in));
		// Token and secret are read from the activity's linker, so they must still be held there
		// when the button is pressed; the final true is passed as given.
		TwitterConnectConfirmRequest.send(activity.getApplicationContext(), activity,
				activity.socialAccountLinker.getAccessToken(), activity.socialAccountLinker.getAccessTokenSecret(), true);
	}
}
