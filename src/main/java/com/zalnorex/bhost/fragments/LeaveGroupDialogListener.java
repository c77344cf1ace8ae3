package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.api.request.CancelMembershipRequest;
import com.zalnorex.bhost.preferences.BoastPreferences;

/**
 * {@link android.content.DialogInterface.OnClickListener} used for the leave-group dialog.
 */
final class LeaveGroupDialogListener implements DialogInterface.OnClickListener {


    /**
     * the fragment which owns this listener
     */
    final GroupFragment ownerFragment;
    /**
     * the activity which owns the fragment that own this listener
     */
    final RefreshCallbacks activity;


    /**
     * Keeps the fragment that supplies the context and group id, and the activity that is told a
     * refresh has started.
     */
    LeaveGroupDialogListener(GroupFragment ofrag, RefreshCallbacks act) {
        ownerFragment = ofrag;
        activity = act;
    }


    /**
     * which is ignored, so any button this listener is attached to cancels the current user's
     * membership. onRefreshStart is called as soon as the request is sent, without waiting for its
     * result.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel membership
        CancelMembershipRequest.send(ownerFragment.context, ownerFragment, ownerFragment.groupId,
                BoastPreferences.getInstance(ownerFragment.context).getUserId());
        activity.onRefreshStart();
    }
}
