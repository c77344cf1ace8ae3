package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The SearchGroupsRequest is a helper which allow to
 * create a request allowing to search for groups matching a given query.
 */
public final class SearchGroupsRequest {
    /**
     * @param context
     * @param handler
     * @param query   The variable being searched against the group names
     * @param page    Current requested page. This is used for loading additional results and may be null
     * @param perPage The number of groups to return for one page. This may be null
     */
    public static void send(Context context, RequestCallback handler, boolean fetchAll, String query, Integer page, Integer perPage) {
        String url = RequestManager.getBaseUrl() + "search/groups.json";
        ApiRequest request = new ApiRequest(url,
                890000000, 1, true);
        // Only q is trimmed; the payload keeps the query as given. A null query omits q.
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
        // The first-page flag follows fetchAll, independent of the page argument, so a page with
        // fetchAll true sends both.
        request.firstPage = fetchAll;

        RequestManager.getInstance(context).submit(request);
    }
}
