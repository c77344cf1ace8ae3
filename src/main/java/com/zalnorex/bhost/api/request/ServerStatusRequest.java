package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The ServerStatusRequest is a helper which allows to
 * create a request fetching the server status.
 */
public final class ServerStatusRequest {
    /**
     * Checks the server status; this request is sent without authentication.
     *
     * @param context
     * @param handler
     */
    public static void send(Context context, RequestCallback handler) {
        // Unlike the other endpoints, this url has no .json suffix.
        String url = RequestManager.getBaseUrl() + "server/status";
        // The last flag is false here, matching the unauthenticated call described above.
        ApiRequest request = new ApiRequest(url,
                650000000, 1, false);
        request.callback = handler;
        RequestManager.getInstance(context).submit(request);
    }
}
