package com.zalnorex.bhost.api.request;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The NotificationsRequests is a helper which allows to
 * create a request fetching the notifications of the current logged user.
 */
public final class NotificationsRequests {
    /**
     * @param context
     * @param handler    may be null
     * @param page       Requested page, sent when above 0. This may be null
     * @param beforeDate Only notifications older than this date (ms) are returned. This may be null
     * @param clear      If true the stored notifications are replaced by the result
     */
    public static void fetchNotifications(Context context, RequestCallback handler, Integer page, Long beforeDate, boolean clear) {
        // This url is not returned, so notifications are not addressed by a source key like the
        // status lists.
        String url = RequestManager.getBaseUrl() + "notifications.json";
        ApiRequest request = new ApiRequest(url,
                500000000, 1, true);
        // A page of 0 or below is treated like null, and no page parameter is sent.
        if (page != null && page.intValue() > 0) {
            request.addParameter("page", page.toString());
        }
        if (beforeDate != null) {
            // before_ts is sent in whole seconds. Integer division drops the milliseconds:
            // 1500000000999 ms becomes 1500000000.
            request.addParameter("before_ts", Long.toString(beforeDate.longValue() / 1000L));
        }
        // firstPage follows clear, not page, so any page can replace the stored notifications.
        request.firstPage = clear;
        request.callback = handler;

        RequestManager.getInstance(context).submit(request);
    }
}
