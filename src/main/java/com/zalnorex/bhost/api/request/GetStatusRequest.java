package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The GetStatusRequest is a helper which allows to
 * create a request allowing to retrieve a single status.
 */
public final class GetStatusRequest {
    /**
     * @param context
     * @param handler
     * @param statusId The status to fetch
     */
    public static void send(Context context, RequestCallback handler, Long statusId) {
        // The id is put into the url, so id 12 gives statuses/12.json. A null id gives
        // statuses/null.json.
        String url = RequestManager.getBaseUrl() + "statuses/" + statusId + ".json";
        ApiRequest request = new ApiRequest(url,
                300000000, 1, true);
        // The same id is also kept as payload.
        request.payload = statusId;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
