package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * Requests membership of the logged in User to a group.
 *
 * @see CancelMembershipRequest
 */
public final class RequestMembershipRequest {
    /**
     * @param context
     * @param handler
     * @param groupId The Group to become a member
     * @param userId  The requesting User, kept as request payload
     */
    public static void send(Context context, RequestCallback handler, Long groupId, long userId) {
        // The user is not identified in the request fields. The user id is only kept as payload,
        // and a null groupId puts "null" in the url.
        String url = RequestManager.getBaseUrl() + "groups/" + groupId + "/request_membership.json";
        ApiRequest request = new ApiRequest(url,
                790000000, 0, true);
        request.payload = userId;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
