package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The UnsaveStatusRequest is a helper which allows to
 * create a request allowing to the current logged user to
 * remove a status from his memory box.
 */
public final class UnsaveStatusRequest {
    /**
     * @param context
     * @param handler
     * @param statusId The status to remove from the Member's memory box
     */
    public static void send(Context context, RequestCallback handler, Long statusId) {
        // statusId goes both into the path and into the payload. A null id puts the text "null" in
        // the path.
        String url = RequestManager.getBaseUrl() + "statuses/" + statusId + "/save.json";
        ApiRequest request = new ApiRequest(url,
                390000000, 2, true);
        // The fragment handles the reply to this request under 390000000 in onRequestSuccess and
        // onRequestError.
        request.payload = statusId;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
