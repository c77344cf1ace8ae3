package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The BlacklistRequest is a helper which allows to
 * create a request allowing to list the User's blacklist.
 */
public final class BlacklistRequest {
    /**
     * @param context
     * @param handler
     * @param page    Current requested page. This is used for loading additional results and may be null
     * @param perPage The number of users to return for one page. This may be null
     */
    public static void send(Context context, RequestCallback handler, Integer page, Integer perPage) {
        String url = RequestManager.getBaseUrl() + "users/blacklist.json";
        ApiRequest request = new ApiRequest(url,
                280000000, 1, true);
        // Without a page number the request is flagged as the first page instead of sending a page
        // field.
        if (page != null) {
            request.addParameter("page", page.toString());
        } else {
            request.firstPage = true;
        }
        // A null perPage sends no per_page field at all.
        if (perPage != null) {
            request.addParameter("per_page", perPage.toString());
        }
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
