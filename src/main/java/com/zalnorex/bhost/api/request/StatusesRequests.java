package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The StatusesRequests is a helper which allows to
 * create a request fetching the statuses of all boasts.
 * <p/>
 * The url is also the source key the statuses are stored under.
 */
public final class StatusesRequests {
    /**
     * @return the url of the statuses of all boasts
     */
    public static String statusesUrl() {
        // This string is both the request url and the storage key, so readers of the list must use
        // the same value.
        return RequestManager.getBaseUrl() + "statuses.json";
    }

    /**
     * Fetches a page of the statuses of all boasts, newest first.
     *
     * @param context
     * @param handler
     * @param lastOrderId The smallest order id held: older statuses are returned. Null for the first page
     * @param amount      The number of statuses to return
     * @return the source key of the list
     */
    public static String fetchStatuses(Context context, RequestCallback handler, Long lastOrderId, int amount) {
        // StatusPages handles paging and the first-page replace. The constant is passed through as
        // the request type.
        return StatusPages.fetch(context, handler, statusesUrl(),
                290000000, lastOrderId, amount);
    }
}
