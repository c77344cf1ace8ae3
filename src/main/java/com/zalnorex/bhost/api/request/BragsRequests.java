package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The BragsRequests is a helper which allows to
 * create a request fetching the brags of a boast.
 */
public final class BragsRequests {
    /**
     * Builds the request; the caller sets its callback and submits it.
     *
     * @param boastId       The boast whose brags are listed, kept as request payload
     * @param lastRelatedId The smallest brag order id held: older brags are returned. Null for the first page
     * @param perPage       The number of brags to return
     * @return the API request
     */
    public static ApiRequest build(long boastId, Long lastRelatedId, int perPage) {
        String url = RequestManager.getBaseUrl() + "statuses/" + boastId + "/brags.json";
        ApiRequest request = new ApiRequest(url,
                450000000, 1, true);
        request.addParameter("per_page", Integer.toString(perPage));
        // The first page sends no before_id. firstPage is true only in that case.
        if (lastRelatedId != null) {
            request.addParameter("before_id", lastRelatedId.toString());
        }
        // The boast id travels as payload for whoever handles the result.
        request.payload = boastId;
        request.firstPage = lastRelatedId == null;
        return request;
    }
}
