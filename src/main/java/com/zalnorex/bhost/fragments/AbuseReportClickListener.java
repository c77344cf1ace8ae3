/*
 * Handles a click in a dialog by reporting the shown boaster, whichever button was pressed: it
 * puts up a waiting progress dialog on the host activity, builds the abuse URL for the fragment's
 * boasterId and submits it through the shared RequestManager with the fragment as callback.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.DialogInterface;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

final class AbuseReportClickListener implements DialogInterface.OnClickListener {

    final BoasterProfileFragment fragment;

    AbuseReportClickListener(BoasterProfileFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AbstractBaseWithOldImageActivity) fragment.getActivity())
                .showProgressDialog(true, null, fragment.getString(R.string.waiting));
        Context context = fragment.getActivity().getApplicationContext();
        long userId = fragment.boasterId;
        String tag = RequestManager.getBaseUrl();
        // With boasterId 42 the base URL is followed directly by "users/42/abuse.json"; no
        // separator is inserted.
        String url = tag + "users/" + userId + "/abuse.json";
        ApiRequest req = new ApiRequest(url, 730000000, 0,
                true);
        req.callback = fragment;
        RequestManager.getInstance(context).submit(req);
    }
}
