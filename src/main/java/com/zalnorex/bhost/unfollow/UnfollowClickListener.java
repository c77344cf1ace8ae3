/*
 * Handles the confirm button of UnfollowDialog. It submits a request to the relationships endpoint
 * for the dialog's user, tagged with code 210000000. The request carries the user id as payload
 * for the caller's RequestCallback. It then calls the dialog's UnfollowCallback at once, without
 * waiting for the response.
 */
package com.zalnorex.bhost.unfollow;

import android.content.Context;
import android.content.DialogInterface;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

final class UnfollowClickListener implements DialogInterface.OnClickListener {

    final UnfollowDialog dialog;
    final Context context;
    final RequestCallback listener;

    UnfollowClickListener(UnfollowDialog dialog, Context context, RequestCallback listener) {
        this.dialog = dialog;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        long userId = dialog.user.userId;

        String url = RequestManager.getBaseUrl() + "relationships/" + userId + ".json";
        ApiRequest req = new ApiRequest(url, 210000000, 2, true);
        req.callback = listener;
        req.payload = userId;

        RequestManager.getInstance(context).submit(req);
        // Runs right after submit, so the UI reacts even if the server later rejects the request.
        if (dialog.callback != null) {
            dialog.callback.onUnfollowed();
        }

    }
}
