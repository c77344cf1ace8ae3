package com.zalnorex.bhost.activities;

import android.content.DialogInterface;

/**
 * Confirms taking a boaster off the recipients of the echo.
 */
final class RecipientRemoveConfirmListener implements DialogInterface.OnClickListener {
	final EchoActivity activity;
	final long userId;

	RecipientRemoveConfirmListener(EchoActivity activity, long userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.removeRecipient(userId);
	}
}
