package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The CancelInviteRequest is a helper which allow to
 * create a request allowing to cancel an individual invitation to join a group.
 */
public final class CancelInviteRequest {
    /**
     * Method for canceling an individual invitation to
     * join a Group.
     *
     * @param context
     * @param handler
     * @param groupId The Group the invitation refer to
     * @param userId  The User to cancel the invitation for
     */
    public static void send(Context context, RequestCallback handler, Long groupId, Long userId) {
        String url = RequestManager.getBaseUrl() + "groups/" + groupId + "/cancel_invite.json";
        ApiRequest request = new ApiRequest(url,
                820000000, 2, true);
        // userId is unboxed here, so it must not be null.
        request.addParameter("user_id", Long.toString(userId));
        // The payload holds the user id at index 0 and the group id at index 1, the same layout as
        // CancelMembershipRequest.
        request.payload = new Long[]{userId, groupId};
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
