package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The TwitterConnectConfirmRequest is a helper which allow to
 * acknowledge the end of the twitter process.
 * <p/>
 * It creates an ApiRequest to confirm or not the linking
 * of the twitter account to the bhost account.
 */
public final class TwitterConnectConfirmRequest {
    /**
     * @param context
     * @param handler
     * @param oauthToken        oauth token
     * @param oauthTokenSecret  oauth token secret
     * @param confirm           whether to confirm the twitter linkage; not sent when null
     */
    public static void send(Context context, RequestCallback handler, String oauthToken, String oauthTokenSecret, Boolean confirm) {
        // Sent to twitter/connect.json, not twitter.json as used by TwitterConnectRequest.
        String url = RequestManager.getBaseUrl() + "twitter/connect.json";
        ApiRequest request = new ApiRequest(url,
                710000000, 0, true);
        request.callback = handler;
        // Both token parts are added unconditionally. Only confirm is optional: it is sent as 1 or
        // 0 and omitted when null.
        request.addParameter("oauth_token", oauthToken);
        request.addParameter("oauth_token_secret", oauthTokenSecret);
        if (confirm != null) {
            request.addParameter("confirm", Integer.toString(confirm ? 1 : 0));
        }

        RequestManager.getInstance(context).submit(request);
    }
}
