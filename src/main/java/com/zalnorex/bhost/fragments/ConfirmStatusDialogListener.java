/*
 * Confirms a status abuse report. When the owner fragment has a boast loaded, it shows a waiting
 * progress dialog through the hosting activity. It then sends a StatusAbuseRequest for the boast's
 * bhostId, with the fragment as the callback.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.api.request.StatusAbuseRequest;

import java.lang.ref.WeakReference;

final class ConfirmStatusDialogListener implements DialogInterface.OnClickListener
{
	final BoastDetailsContentFragment owner;

	ConfirmStatusDialogListener(BoastDetailsContentFragment f)
	{
		owner = f;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1)
	{
		// With no boast loaded, the click does nothing and no dialog is shown.
		if (owner.boast != null)
		{
			// The host activity must be an AbstractBaseWithOldImageActivity for this cast to
			// succeed. The dialog is kept only as a weak reference on the fragment.
			owner.progressDialogRef = new WeakReference<>(((AbstractBaseWithOldImageActivity) owner.getActivity())
					.showProgressDialog(true, null, owner.getString(R.string.waiting)));

			StatusAbuseRequest.send(owner.getActivity().getApplicationContext(), owner, owner.boast.bhostId);
		}
	}
}
