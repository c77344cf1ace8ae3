/*
 * Confirming the report-group dialog shows a waiting progress dialog on the host activity, then
 * submits a report request for the owning fragment's group. The response goes to that fragment as
 * callback under request id 940000000.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.DialogInterface;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * {@link android.content.DialogInterface.OnClickListener} used for the report-group dialog.
 */
final class ReportGroupDialogListener implements DialogInterface.OnClickListener {


    /**
     * the fragment which owns this listener
     */
    final GroupFragment ownerFragment;

    ReportGroupDialogListener(GroupFragment ofrag) {
        ownerFragment = ofrag;
    }


    /**
     * The host activity must be an AbstractBaseWithOldImageActivity, or the cast throws a
     * ClassCastException.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // report group
        ((AbstractBaseWithOldImageActivity) ownerFragment.getActivity()).showProgressDialog(
                true, null, ownerFragment.getString(R.string.waiting));
        Context appContext = ownerFragment.getActivity().getApplicationContext();
        long groupId = ownerFragment.groupId;
        // Example: group 42 gives the base URL followed by groups/42/report.json; no parameters
        // are added.
        String url = RequestManager.getBaseUrl() + "groups/" + groupId + "/report.json";
        ApiRequest request = new ApiRequest(url, 940000000, 0, true);
        request.callback = ownerFragment;
        RequestManager.getInstance(appContext).submit(request);
    }
}
