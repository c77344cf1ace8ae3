package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The CancelMembershipRequest is a helper which allows to
 * create a request allowing to cancel membership to a group.
 *
 * @see com.zalnorex.bhost.api.request.CancelInviteRequest
 */
public final class CancelMembershipRequest {
    /**
     * Cancels the membership of a User in a Group.
     *
     * @param context
     * @param handler
     * @param groupId The Group to leave
     * @param userId  The User whose membership is cancelled, kept as request payload
     */
    public static void send(Context context, RequestCallback handler, Long groupId, long userId) {
        // groupId is concatenated as is, so a null id yields "groups/null/cancel_membership.json".
        String url = RequestManager.getBaseUrl() + "groups/" + groupId + "/cancel_membership.json";
        ApiRequest request = new ApiRequest(url,
                800000000, 2, true);
        // Unlike CancelInviteRequest, no user_id field is sent. The user id only travels in the
        // payload, user first and group second.
        request.payload = new Long[]{userId, groupId};
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
