package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The FacebookConnectRequest is a helper which allows to
 * create a request allowing to perform the facebook token
 * linkage to the account on the server.
 */
public final class FacebookConnectRequest {
    /**
     * @param context
     * @param handler
     * @param fb_token     Facebook token
     * @param is_confirmed flag to confirm the connection
     */
    public static void send(Context context, RequestCallback handler, String fb_token, Boolean is_confirmed) {
        String url = RequestManager.getBaseUrl() + "facebook/connect.json";
        ApiRequest request = new ApiRequest(url,
                590000000, 0, true);
        request.callback = handler;
        // The token is added unconditionally.
        request.addParameter("access_token", fb_token);
        // confirm is sent as 1 or 0. When it is null the field is omitted entirely.
        if (is_confirmed != null) {
            request.addParameter("confirm", Integer.toString(is_confirmed ? 1 : 0));
        }

        RequestManager.getInstance(context).submit(request);
    }
}
