package com.zalnorex.bhost.sync.requests;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The FollowRequest is a helper which allows to
 * create a request making the current logged user follow a boaster.
 */
public final class FollowRequest {
    /**
     * @param context
     * @param handler
     * @param boasterId The User to follow, kept as request payload
     */
    public static void send(Context context, RequestCallback handler, Long boasterId) {
        String url = RequestManager.getBaseUrl() + "relationships/" + boasterId + ".json";
        // Method 0 is POST with credentials. Type 200000000 is echoed to the handler, and the
        // boaster id comes back as the payload.
        ApiRequest request = new ApiRequest(url,
                200000000, 0, true);
        request.payload = boasterId;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
