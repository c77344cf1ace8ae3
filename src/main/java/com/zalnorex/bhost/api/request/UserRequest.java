package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The UserRequest is a helper which allow to
 * create a request allowing to fetch a user.
 * <p/>
 * Fetches a specific user
 */
public final class UserRequest {
    /**
     * @param context
     * @param handler
     * @param userId  User ID to fetch the user for
     */
    public static void send(Context context, RequestCallback handler, long userId) {
        // Uses the v2 path, so id 15 gives v2/users/15.json.
        String url = RequestManager.getBaseUrl() + "v2/users/" + userId + ".json";
        ApiRequest request = new ApiRequest(url,
                20000000, 1, true);
        request.callback = handler;
        // The id is also kept as payload.
        request.payload = userId;

        RequestManager.getInstance(context).submit(request);
    }
}
