package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MarkNotificationsReadRequest is a helper which allows to
 * create a request marking notifications of the current logged user as read.
 */
public final class MarkNotificationsReadRequest {
    /**
     * Builds the request; the ids are sent as a JSON body.
     *
     * @param notificationIdsList List of ids of Notification items .
     * @return the API request
     */
    public static ApiRequest buildReadRequest(List notificationIdsList) {
        // The ids go in a JSON body instead of form parameters.
        String url = RequestManager.getBaseUrl() + "notifications/read.json";
        ApiRequest readRequest = new ApiRequest(url,
                520000000, 0, true);
        readRequest.payload = notificationIdsList;

        JSONObject nIdJsonObject = new JSONObject();
        JSONArray nIdJsonArray = new JSONArray();
        try {
            // The raw list is cast to List<Long>, so a non-Long element throws ClassCastException
            // here. For ids 4 and 9 the body is {"ids":[4,9]}.
            for (Long nId : (List<Long>) notificationIdsList) {
                nIdJsonArray.put((long) nId);
            }
            nIdJsonObject.put("ids", nIdJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            // If the entity cannot be built, the request is returned without one.
            entity = new StringEntity(nIdJsonObject.toString());
            readRequest.entity = entity;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return readRequest;
    }
}
