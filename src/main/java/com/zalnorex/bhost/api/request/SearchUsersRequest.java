package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The SearchUsersRequest is a helper which allows to
 * create a request searching for Users matching a given query.
 */
public final class SearchUsersRequest {
    /**
     * @param context
     * @param handler
     * @param query      The name of the User to search against
     * @param boastable  Sent as the "boastable" filter (1 or 0) when not null
     * @param followers  Sent as the "followers" filter (1 or 0) when not null
     * @param page       Current requested page. This is used for loading additional results and may be null
     * @param perPage    The number of users to return for one page. This may be null
     */
    public static void send(Context context, RequestCallback handler, boolean fetchAll, String query, Boolean boastable, Boolean followers, Integer page, Integer perPage) {
        String url = RequestManager.getBaseUrl() + "search/users.json";
        ApiRequest request = new ApiRequest(url,
                620000000, 1, true);
        // q is trimmed, but the payload below keeps the raw query.
        if (query != null) {
            request.addParameter("q", query.trim());
        }
        if (boastable != null) {
            // Boolean filters go out as 1 or 0, and null leaves the filter out, so null and false
            // are sent differently.
            request.addParameter("boastable", boastable ? Integer.toString(1) : Integer.toString(0));
        }
        if (followers != null) {
            request.addParameter("followers", followers ? Integer.toString(1) : Integer.toString(0));
        }
        if (page != null) {
            request.addParameter("page", page.toString());
        }
        if (perPage != null) {
            request.addParameter("per_page", perPage.toString());
        }
        request.payload = query;
        request.callback = handler;
        // firstPage follows fetchAll rather than page, as in the other search requests.
        request.firstPage = fetchAll;

        RequestManager.getInstance(context).submit(request);
    }
}
