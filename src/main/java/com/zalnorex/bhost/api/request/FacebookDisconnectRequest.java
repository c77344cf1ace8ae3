package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The FacebookDisconnectRequest is a helper which allow to
 * create a request allowing to sever the facebook linkage to the account on the server.
 */
public final class FacebookDisconnectRequest {
    /**
     * @param context
     * @param handler
     * @param password sent only when not null
     * @param email    sent only when not null
     */
    public static void send(Context context, RequestCallback handler, String password, String email) {
        String url = RequestManager.getBaseUrl() + "facebook/disconnect.json";
        ApiRequest request = new ApiRequest(url,
                600000000, 0, true);
        // Both credentials are optional and independent. With both null the request carries no
        // form fields.
        if (password != null) {
            request.addParameter("user[password]", password);
        }
        if (email != null) {
            request.addParameter("user[email]", email);
        }
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
