/*
 * Handles a click in a dialog by adding the shown boaster to the blacklist: the fragment's
 * boasterId is wrapped in a one-element list and sent with AddBlacklistRequest, with the fragment
 * and its activity passed along.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

import com.zalnorex.bhost.api.request.AddBlacklistRequest;

import java.util.ArrayList;

final class BlockConfirmListener implements DialogInterface.OnClickListener {


    final BoasterProfileFragment fragment;

    BlockConfirmListener(BoasterProfileFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<Long> profile_ids = new ArrayList<Long>();
        profile_ids.add(fragment.boasterId);
        AddBlacklistRequest.send(fragment.getActivity(), fragment, profile_ids);
    }
}
