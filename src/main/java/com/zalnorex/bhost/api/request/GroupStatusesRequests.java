package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The GroupStatusesRequests is a helper which allows to
 * create a request fetching the statuses of a group.
 * <p/>
 * The url is also the source key the statuses are stored under.
 */
public final class GroupStatusesRequests {
    /**
     * @param groupId The Group whose statuses are listed
     * @return the url of the statuses of a group
     */
    public static String groupStatusesUrl(long groupId) {
        // Also the key the statuses are stored under. Changing it moves that storage.
        return RequestManager.getBaseUrl() + "groups/" + groupId + "/statuses.json";
    }

    /**
     * Fetches a page of the statuses of a group, newest first.
     *
     * @param context
     * @param handler
     * @param groupId The Group whose statuses are listed
     * @param lastOrderId The smallest order id held: older statuses are returned. Null for the first page
     * @param amount      The number of statuses to return
     * @return the source key of the list
     */
    public static String fetchGroupStatuses(Context context, RequestCallback handler, long groupId, Long lastOrderId, int amount) {
        // Paging is left to StatusPages. Group statuses use request id 780000000, while favorites
        // use 660000000.
        return StatusPages.fetch(context, handler, groupStatusesUrl(groupId),
                780000000, lastOrderId, amount);
    }
}
