package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The SearchStatusesRequest is a helper which allows to
 * create a request searching for statuses partially matching a given query.
 */
public final class SearchStatusesRequest {
    /**
     * @param context
     * @param handler
     * @param query   The variable to search against the statuses description
     * @param page    Current requested page. This is used for loading additional results and may be null
     * @param perPage The number of statuses to return for one page. This may be null
     */
    public static void send(Context context, RequestCallback handler, boolean fetchAll, String query, Integer page, Integer perPage) {
        String url = RequestManager.getBaseUrl() + "search/statuses.json";
        ApiRequest request = new ApiRequest(url,
                630000000, 1, true);
        // q is trimmed, while the payload holds the query exactly as passed. A null query sends no
        // q.
        if (query != null) {
            request.addParameter("q", query.trim());
        }
        if (page != null) {
            request.addParameter("page", page.toString());
        }
        if (perPage != null) {
            request.addParameter("per_page", perPage.toString());
        }
        request.payload = query;
        request.callback = handler;
        // firstPage is taken from fetchAll alone, even when a page number is also sent.
        request.firstPage = fetchAll;

        RequestManager.getInstance(context).submit(request);
    }
}
