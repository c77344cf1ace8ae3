package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The StatusAbuseRequest is a helper which allows to
 * create a request reporting a status as abusive.
 *
 * @see SaveStatusRequest
 */
public final class StatusAbuseRequest {
    /**
     * @param context
     * @param handler
     * @param statusId The status to report
     */
    public static void send(Context context, RequestCallback handler, long statusId) {
        // A primitive id always puts a number in the url. No payload is attached, unlike
        // SaveStatusRequest.
        String url = RequestManager.getBaseUrl() + "statuses/" + statusId + "/abuse.json";
        ApiRequest request = new ApiRequest(url,
                360000000, 0, true);
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
