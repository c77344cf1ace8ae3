package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

import java.util.ArrayList;

/**
 * Counterpart of AddBlacklistRequest: same "ids[]" encoding, but sent to users/unblacklist.json.
 */
public final class RemoveBlacklistRequest {
    /**
     * Method for removing Users from the
     * current logged User black-list
     *
     * @param context
     * @param handler
     * @param userIds List of ids of User to unblacklist
     */
    public static void send(Context context, RequestCallback handler, ArrayList<Long> userIds) {
        String url = RequestManager.getBaseUrl() + "users/unblacklist.json";
        ApiRequest request = new ApiRequest(url,
                270000000, 0, true);
        // A null list throws; an empty list sends no ids.
        for (Long userId : userIds) {
            request.addParameter("ids[]", userId.toString());
        }
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
