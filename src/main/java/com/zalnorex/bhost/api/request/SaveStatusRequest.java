package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

public final class SaveStatusRequest {
    /**
     * Saves a status through the same endpoint as {@link UnsaveStatusRequest},
     * but with a different request id and verb.
     *
     * @param context
     * @param handler
     * @param statusId The status to add the Member's memory box
     */
    public static void send(Context context, RequestCallback handler, Long statusId) {
        // A null statusId yields statuses/null/save.json. The same status id is kept as payload.
        String url = RequestManager.getBaseUrl() + "statuses/" + statusId + "/save.json";
        ApiRequest request = new ApiRequest(url,
                380000000, 0, true);
        request.payload = statusId;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
