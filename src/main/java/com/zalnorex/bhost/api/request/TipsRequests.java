package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The TipsRequests is a helper which allows to
 * create a request fetching the tips.
 * <p/>
 * The url is also the source key the statuses are stored under.
 */
public final class TipsRequests {
    /**
     * @return the url of the tips
     */
    public static String tipsUrl() {
        // This string is both the request url and the storage key, so readers of the list must use
        // the same value.
        return RequestManager.getBaseUrl() + "statuses/tips.json";
    }

    /**
     * Fetches a page of the tips, newest first.
     *
     * @param context
     * @param handler
     * @param lastOrderId The smallest order id held: older statuses are returned. Null for the first page
     * @param amount      The number of statuses to return
     * @return the source key of the list
     */
    public static String fetchTips(Context context, RequestCallback handler, Long lastOrderId, int amount) {
        // StatusPages handles paging and the first-page replace. The constant is passed through as
        // the request type.
        return StatusPages.fetch(context, handler, tipsUrl(),
                430000000, lastOrderId, amount);
    }
}
