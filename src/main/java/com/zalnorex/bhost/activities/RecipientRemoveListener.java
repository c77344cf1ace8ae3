package com.zalnorex.bhost.activities;

import android.app.AlertDialog;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.UserProfile;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * Long press on a recipient of the echo: asks whether to take the boaster off the list.
 */
final class RecipientRemoveListener implements AdapterView.OnItemLongClickListener {
	final EchoActivity activity;

	RecipientRemoveListener(EchoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(long id) {
		// Ids not above 0 are not boasters, so the press is not consumed.
		if (id <= 0) {
			return false;
		}
		UserProfile user = UserProfile.loadById(activity.getApplicationContext(), id);
		// An unknown boaster still gets the dialog, with an empty name.
		String name = user != null ? user.username : "";
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.studio_remove_this_boaster_from_list, name))
				.setPositiveButton(android.R.string.ok, new RecipientRemoveConfirmListener(activity, id))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		// True once the confirmation dialog is shown. Removal waits for OK.
		return true;
	}
}
