package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The NetworkStreamRequests is a helper which allows to
 * create a request fetching the statuses of the current logged user's network.
 * <p/>
 * The url is also the source key the statuses are stored under.
 */
public final class NetworkStreamRequests {
    /**
     * @return the url of the statuses of the current logged user's network
     */
    public static String networkStreamUrl() {
        // This string is both the request url and the storage key, so callers that read the list
        // back must use the same value.
        return RequestManager.getBaseUrl() + "statuses/network.json";
    }

    /**
     * Fetches a page of the statuses of the current logged user's network, newest first.
     *
     * @param context
     * @param handler
     * @param lastOrderId The smallest order id held: older statuses are returned. Null for the first page
     * @param amount      The number of statuses to return
     * @return the source key of the list
     */
    public static String fetchNetworkStream(Context context, RequestCallback handler, Long lastOrderId, int amount) {
        // StatusPages handles per_page, before_id and the first-page replace. The constant is
        // passed through as the request type of the ApiRequest.
        return StatusPages.fetch(context, handler, networkStreamUrl(),
                680000000, lastOrderId, amount);
    }
}
