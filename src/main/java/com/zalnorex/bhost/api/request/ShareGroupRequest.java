package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

import java.util.ArrayList;

/**
 * The ShareGroupRequest is a helper which allows to
 * create a request allowing to send invitation to join the target group to
 * a list of user ids provided.
 */
public final class ShareGroupRequest {
    /**
     * @param context
     * @param handler
     * @param groupId    The Group to invite on
     * @param userIdList The list of User ids to invite
     */
    public static void send(Context context, RequestCallback handler, Long groupId, ArrayList<Long> userIdList) {
        String url = RequestManager.getBaseUrl() + "groups/" + groupId + "/share.json";
        ApiRequest request = new ApiRequest(url,
                930000000, 0, true);
        // Each invitee is repeated under "array_users[]". A null list throws and an empty one
        // sends no invitees. The payload is only the group id.
        for (Long userId : userIdList) {
            request.addParameter("array_users[]", userId.toString());
        }
        request.payload = groupId;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
