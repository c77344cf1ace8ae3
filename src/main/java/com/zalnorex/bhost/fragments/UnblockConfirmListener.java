/*
 * Handles the unblock confirmation dialog for a profile. A button press sends
 * RemoveBlacklistRequest with a one-element list holding the fragment's boasterId, and the
 * fragment receives the result.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

import com.zalnorex.bhost.api.request.RemoveBlacklistRequest;

import java.util.ArrayList;

final class UnblockConfirmListener implements DialogInterface.OnClickListener {
    final BoasterProfileFragment fragment;

    UnblockConfirmListener(BoasterProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList ids = new ArrayList();
        ids.add(Long.valueOf(this.fragment.boasterId));
        RemoveBlacklistRequest.send(this.fragment.getActivity(), this.fragment, ids);
    }
}
