/*
 * Cancel button of the Twitter password dialog: it clears the activity's disconnect flag, then
 * asks the linker to refresh its state.
 */
package com.zalnorex.bhost.activities.setting;

import android.content.DialogInterface;

/**
 * Twitter stays linked: the unlink request is dropped.
 */
final class TwitterPasswordCancelListener implements DialogInterface.OnClickListener {
	final PreferenceActivity activity;

	TwitterPasswordCancelListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.disconnectRequested = false;
		activity.socialAccountLinker.refreshState();
	}
}
