package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The TwitterConnectRequest is a helper which allow to
 * create a request which allow the current logged user to
 * link a twitter account to his account.
 *
 * @see ApiRequest
 */
public final class TwitterConnectRequest {
    /**
     * @param context
     * @param handler
     * @param twitterRequestToken       request token
     * @param twitterRequestTokenSecret request token secret
     */
    public static void send(Context context, RequestCallback handler, String twitterRequestToken, String twitterRequestTokenSecret) {
        // makes sure the manager exists before the request is built
        RequestManager.getInstance(context);

        String url = RequestManager.getBaseUrl() + "twitter.json";
        // The last flag is false, as for ServerStatusRequest, while TwitterConnectConfirmRequest
        // passes true. Both tokens use the same keys as the confirm step.
        ApiRequest request = new ApiRequest(url,
                700000000, 0, false);
        request.callback = handler;
        request.addParameter("oauth_token", twitterRequestToken);
        request.addParameter("oauth_token_secret", twitterRequestTokenSecret);

        RequestManager.getInstance(context).submit(request);
    }
}
