package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The GroupRequests is a helper which allows to
 * create a request fetching a group.
 */
public final class GroupRequests {
    /**
     * @param context
     * @param handler
     * @param groupId The Group to fetch
     * @param userId  The current logged User, whose membership state comes with the Group
     */
    public static void fetchGroup(Context context, RequestCallback handler, long groupId, Long userId) {
        String url = RequestManager.getBaseUrl() + "groups/" + groupId + ".json";
        ApiRequest request = new ApiRequest(url,
                770000000, 1, true);
        // The payload is the user's id, not the group's. A null userId is passed through as is.
        request.payload = userId;
        // The result goes to the handler, and nothing is returned here.
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
