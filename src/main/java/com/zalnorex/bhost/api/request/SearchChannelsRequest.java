package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The SearchChannelsRequest is a helper which allow to
 * create a request searching for channels partially matching a given query.
 */
public final class SearchChannelsRequest {
    /**
     * @param context
     * @param handler
     * @param query   The variable to search against the channel names
     * @param page    Current requested page
     * @param perPage The number of channels to return for one page
     */
    public static void send(Context context, RequestCallback handler, boolean fetchAll, String query, Integer page, Integer perPage) {
        String url = RequestManager.getBaseUrl() + "search/channels.json";
        ApiRequest request = new ApiRequest(url,
                640000000, 1, true);
        // The query is trimmed before sending, but the payload keeps it untrimmed. A null query
        // sends no q field.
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
        // firstPage comes from fetchAll, not from whether page is null as in ChannelRequests.
        request.firstPage = fetchAll;

        RequestManager.getInstance(context).submit(request);
    }
}
