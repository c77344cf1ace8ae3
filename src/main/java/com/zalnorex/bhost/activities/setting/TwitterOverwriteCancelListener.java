package com.zalnorex.bhost.activities.setting;

import android.content.DialogInterface;

/**
 * The Twitter account stays with the other Boast account: forgets it here.
 */
final class TwitterOverwriteCancelListener implements DialogInterface.OnClickListener {
	final PreferenceActivity activity;

	TwitterOverwriteCancelListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.socialAccountLinker.clearState();
	}
}
