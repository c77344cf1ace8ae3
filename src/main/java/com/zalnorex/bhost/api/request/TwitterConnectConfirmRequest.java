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
     * @param game_token        oauth token
     * @param game_token_secret oauth token secret
     * @param confirm           whether to confirm the twitter linkage; not sent when null
     */
    public static void send(Context context, RequestCallback handler, String game_token, String game_token_secret, Boolean confirm) {
        String url = RequestManager.getTag() + "twitter/connect.json";
        ApiRequest request = new ApiRequest(url,
                710000000, 0, true);
        request.callback = handler;
        request.addParameter("oauth_token", game_token);
        request.addParameter("oauth_token_secret", game_token_secret);
        if (confirm != null) {
            request.addParameter("confirm", Integer.toString(confirm ? 1 : 0));
        }

        RequestManager.getInstance(context).submit(request);
    }
}
