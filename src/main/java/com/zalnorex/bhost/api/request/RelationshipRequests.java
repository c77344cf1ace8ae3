package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

import java.util.ArrayList;

/**
 * The RelationshipRequest is a helper which allows to
 * create a request allowing to fetch a user's relationship.
 */
public final class RelationshipRequests {
    /**
     * Fetches the relationship of the authenticated User with the specified User
     *
     * @param context
     * @param handler
     * @param userId  The User to fetch the relationship with
     */
    public static void fetchRelationship(Context context, RequestCallback handler, long userId) {
        String url = RequestManager.getBaseUrl() + "relationships/" + userId + ".json";
        ApiRequest request = new ApiRequest(url,
                200000000, 0, true);
        request.callback = handler;
        request.payload = userId;

        RequestManager.getInstance(context).submit(request);
    }

    /**
     * Method for sharing the relationship of the authenticated User with the selected Users
     *
     * @param context
     * @param handler
     * @param userId     The User whose relationship is shared
     * @param userIdList The selected Users to share the relationship of the authenticated User with
     */
    public static void shareRelationship(Context context, RequestCallback handler, long userId, ArrayList<Long> userIdList) {
        String url = RequestManager.getBaseUrl() + "relationships/share.json";
        ApiRequest request = new ApiRequest(url,
                240000000, 0, true);
        // The shared user goes in shared_user, and each recipient is repeated under
        // "array_users[]". userIdList must not be null, and an empty list sends no recipients.
        request.addParameter("shared_user", Long.toString(userId));
        for (Long userIdItem : userIdList) {
            request.addParameter("array_users[]", userIdItem.toString());
        }
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
