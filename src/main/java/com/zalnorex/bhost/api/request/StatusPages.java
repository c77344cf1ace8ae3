package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * Fetches one page of a status list for the *Requests helpers.
 */
final class StatusPages {
    /**
     * Sends per_page=amount and, when paging, before_id=lastOrderId. The first page
     * (lastOrderId null) replaces the statuses stored under the url.
     *
     * @return the url, which is the source key of the list
     */
    static String fetch(Context context, RequestCallback handler, String url, int type, Long lastOrderId, int amount) {
        ApiRequest request = new ApiRequest(url,
                type, 1, true);
        // per_page is sent for any amount, including 0 or negative values.
        request.addParameter("per_page", Integer.toString(amount));
        if (lastOrderId != null) {
            request.addParameter("before_id", lastOrderId.toString());
        }
        // Only the request without before_id is marked as the first page. That is the one that
        // replaces what is stored under the url.
        request.firstPage = lastOrderId == null;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
        // The url is returned unchanged so callers can use it as the list's key.
        return url;
    }
}
