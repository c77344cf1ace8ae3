/*
 * Handles the OK button of the delete-group dialog: it records an analytics event, keeps a weak
 * reference to the activity's progress dialog on the fragment, and submits a delete request for
 * the fragment's group with the fragment as callback.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.DialogInterface;

import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;

/**
 * Listener for the confirmation button of the delete group dialog.
 * Sends the request deleting the group.
 */
final class ConfirmDeleteGroupListener implements android.content.DialogInterface.OnClickListener {

    final GroupFragment fragment;

    ConfirmDeleteGroupListener(GroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // track click
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Confirm Delete Group", null);

        // Weakly held, so the fragment's reference does not keep the dialog alive after the
        // activity goes away.
        fragment.progressDialogRef = new WeakReference<>(((AbstractBaseWithOldImageActivity) fragment.getActivity())
                .getProgressDialog());
        // The application context is passed to RequestManager, so the manager does not hold the
        // activity.
        Context context = fragment.getActivity().getApplicationContext();

        // delete request for the group
        Long groupId = fragment.groupId;
        // For groupId 42 this builds the base URL followed by "groups/42.json".
        String url = RequestManager.getBaseUrl() + "groups/" + groupId + ".json";
        ApiRequest request = new ApiRequest(url, 760000000, 2, true);
        // The group id travels with the request as its payload, so the callback can tell which
        // group the response concerns.
        request.payload = groupId;
        // The fragment receives the response.
        request.callback = fragment;
        RequestManager.getInstance(context).submit(request);
    }

}
