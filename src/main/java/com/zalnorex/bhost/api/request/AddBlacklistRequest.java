package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

import java.util.ArrayList;

/**
 * The AddBlacklistRequest is a helper which allows to
 * create a request allowing to add users to the current logged user's blacklist.
 */
public final class AddBlacklistRequest {
    /**
     * Method for adding Users to the
     * authenticated User black-list
     *
     * @param context
     * @param handler
     * @param userIds List of ids of User to blacklist
     */
    public static void send(Context context, RequestCallback handler, ArrayList<Long> userIds) {
        String url = RequestManager.getBaseUrl() + "users/blacklist.json";
        ApiRequest request = new ApiRequest(url,
                260000000, 0, true);
        // Each id is sent under the repeated key "ids[]", so ids 3 and 7 add two pairs. An empty
        // list sends no ids and a null list throws.
        for (Long userId : userIds) {
            request.addParameter("ids[]", userId.toString());
        }
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
