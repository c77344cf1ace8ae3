/*
 * Reloads the owner fragment's boast after a dialog confirmation. It shows a waiting progress
 * dialog, then submits an ApiRequest for the boast's status JSON through the shared
 * RequestManager. The fragment is the callback and the boast ID is the payload.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.DialogInterface;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

import java.lang.ref.WeakReference;

final class ReloadStatusDialogListener implements DialogInterface.OnClickListener
{
	final BoastDetailsContentFragment owner;

	ReloadStatusDialogListener(BoastDetailsContentFragment f)
	{
		owner = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Nothing happens when no boast is loaded.
		if (owner.boast != null)
		{
			// The host activity must be an AbstractBaseWithOldImageActivity. The dialog is held
			// only weakly by the fragment.
			owner.progressDialogRef = new WeakReference<>(((AbstractBaseWithOldImageActivity) owner.getActivity())
					.showProgressDialog(true, null, owner.getString(R.string.waiting)));

			Long statusId;
			if (owner.boast.relatedId != null)
			{
				statusId = owner.boast.relatedId;
			}
			else
			{
				statusId = owner.boast.bhostId;
			}

			Context applicationContext = owner.getActivity().getApplicationContext();
			long boastId = owner.boast.bhostId;
			// For example, a bhostId of 42 gives the base URL followed by statuses/42.json.
			String url = RequestManager.getBaseUrl() + "statuses/" + boastId + ".json";
			ApiRequest request = new ApiRequest(url, 330000000, 2, true);
			// The boast ID travels with the request as its payload, and the result reaches the
			// owner fragment through the callback.
			request.payload = boastId;
			request.callback = owner;
			RequestManager.getInstance(applicationContext).submit(request);
		}
	}
}
