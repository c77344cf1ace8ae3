/*
 * Handles the confirm button of a block dialog by wrapping the chosen boaster's user ID in a
 * one-element list and sending an AddBlacklistRequest, with the owning details fragment as the
 * callback.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

import com.zalnorex.bhost.api.request.AddBlacklistRequest;
import com.zalnorex.bhost.data.UserProfile;

import java.util.ArrayList;

final class BlockBoasterDialogListener implements DialogInterface.OnClickListener
{
	final BoastDetailsContentFragment owner;
	final UserProfile boaster;

	BlockBoasterDialogListener(BoastDetailsContentFragment f, UserProfile u)
	{
		owner = f;
		boaster = u;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1)
	{
		// The request takes a list of IDs, so a single boaster still goes in a list.
		ArrayList<Long> boasters = new ArrayList<Long>();
		boasters.add(boaster.userId);

		AddBlacklistRequest.send(owner.getActivity(), owner, boasters);
	}
}
