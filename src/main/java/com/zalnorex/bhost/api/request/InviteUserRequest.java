package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The InviteUserRequest is a helper which allows to
 * create a request sending an invitation to join the group to the targeted user.
 */
public final class InviteUserRequest {
    /**
     * @param context
     * @param handler
     * @param groupId The Group to invite on
     * @param userId  The User to invite to the Group
     */
    public static void send(Context context, RequestCallback handler, Long groupId, Long userId) {
        String url = RequestManager.getBaseUrl() + "groups/" + groupId + "/invite.json";
        ApiRequest request = new ApiRequest(url,
                810000000, 0, true);
        // userId is unboxed, so it must not be null. Unlike CancelInviteRequest, the payload is
        // the bare user id, not a user and group pair.
        request.addParameter("user_id", Long.toString(userId));
        request.payload = userId;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
