package com.zalnorex.bhost.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.data.Channel;

/**
 * The ChannelRequests is a helper which allow to
 * create a request allowing to list all channels.
 */
public final class ChannelRequests {
    /**
     * Builds a request carrying the attributes of the given channel.
     *
     * @param url     the request url
     * @param type    the request id
     * @param verb    the request verb
     * @param channel the channel whose attributes are sent
     * @return the API request
     */
    public static ApiRequest buildRequest(String url, int type, int verb, Channel channel) {
        // The caller chooses the id and verb, so the same channel attributes can back any channel
        // request.
        ApiRequest request = new ApiRequest(url, type, verb, true);
        // A null or empty name is left out rather than sent blank.
        if (!TextUtils.isEmpty(channel.name)) {
            request.addParameter("channel[name]", channel.name);
        }
        if (channel.file != null) {
            // The image is always labelled JPEG, whatever the file holds.
            request.addFile("channel[image]", channel.file, "image/jpeg");
        }
        if (Integer.toString(channel.position) != null) {
            request.addParameter("channel[order]", Integer.toString(channel.position));
        }

        // Each member id is sent under the repeated key "channel[user_ids][]". itemIds must not be
        // null, and an empty list sends no ids.
        for (int i = 0; i < channel.itemIds.size(); i++) {
            request.addParameter("channel[user_ids][]", "" + channel.itemIds.get(i));
        }
        return request;
    }

    /**
     * @param channelId Channel to request statuses for
     * @return the url of the channel's statuses
     */
    public static String statusesUrl(Long channelId) {
        return RequestManager.getBaseUrl() + "channels/" + channelId + "/statuses.json";
    }

    /**
     * Fetches a page of the channel's statuses, newest first.
     *
     * @return the source key of the list
     */
    public static String fetchStatuses(Context context, RequestCallback handler, long channelId, Long lastOrderId, int amount) {
        // Delegates to StatusPages with this channel's statuses url. lastOrderId and amount are
        // passed through unchanged.
        return StatusPages.fetch(context, handler, statusesUrl(channelId), 140000000, lastOrderId, amount);
    }

    /**
     * Lists the channels.
     *
     * @param context
     * @param handler
     * @param page    Current requested page. This is used for loading additional results and may be null
     * @param perPage The number of channels to return for one page. This may be null
     */
    public static void send(Context context, RequestCallback handler, Integer page, Integer perPage) {
        RequestManager requestManager = RequestManager.getInstance(context);

        String url = RequestManager.getBaseUrl() + "channels.json";
        ApiRequest request = new ApiRequest(url,
                120000000, 1, true);
        request.callback = handler;

        // A null page marks the first page instead of sending a page field.
        if (page != null) {
            request.addParameter("page", page.toString());
        } else {
            request.firstPage = true;
        }
        if (perPage != null) {
            request.addParameter("per_page", perPage.toString());
        }

        requestManager.submit(request);
    }
}
