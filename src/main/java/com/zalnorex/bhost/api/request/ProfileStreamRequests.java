package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The ProfileStreamRequests is a helper which allows to
 * create a request fetching the statuses of a user's profile.
 * <p/>
 * The url is also the source key the statuses are stored under.
 */
public final class ProfileStreamRequests {
    /**
     * @param userId The User whose statuses are listed
     * @return the url of the statuses of a user's profile
     */
    public static String profileStreamUrl(long userId) {
        // The user id is part of the path, so each user's statuses are stored under their own key.
        return RequestManager.getBaseUrl() + "users/" + userId + "/statuses.json";
    }

    /**
     * Fetches a page of the statuses of a user's profile, newest first.
     *
     * @param context
     * @param handler
     * @param userId The User whose statuses are listed
     * @param lastOrderId The smallest order id held: older statuses are returned. Null for the first page
     * @param amount      The number of statuses to return
     * @return the source key of the list
     */
    public static String fetchProfileStream(Context context, RequestCallback handler, long userId, Long lastOrderId, int amount) {
        // StatusPages handles paging and the first-page replace. The constant is passed through as
        // the request type.
        return StatusPages.fetch(context, handler, profileStreamUrl(userId),
                490000000, lastOrderId, amount);
    }
}
