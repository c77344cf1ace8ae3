/*
 * Builds, without submitting, a request that sends ten preference flags to preferences.json as
 * form fields. The caller gets the request back and must set its callback and pass it to
 * RequestManager.submit itself, since neither step happens here. Each flag is always included, so
 * the request carries the full set of flags each time.
 */
package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * The PreferencesRequest is a helper which allows to
 * create a request allowing to submit the updated preferences to the server.
 */
public final class PreferencesRequest {
    /**
     * Each flag is sent as the preferences[...] field of the same name.
     *
     * @return the API request
     */
    public static ApiRequest create(boolean accountPushBlocked, boolean accountPushBoast, boolean accountPushBrag,
                                          boolean accountPushEcho, boolean userBhostMyStream, boolean userEchoes,
                                          boolean userAccessMyStream, boolean userBrags, boolean boastGlobal,
                                          boolean userEchoMyStream) {
        String url = RequestManager.getBaseUrl() + "preferences.json";
        // Verb 3 is the same one UpdateUserRequest uses for its users/<id>.json update; the final
        // true is the flag ServerStatusRequest sets to false for its unauthenticated call.
        ApiRequest request = new ApiRequest(url,
                90000000, 3, true);
        // Boolean.toString yields "true" or "false", so a false flag is sent explicitly rather
        // than left out; for example, accountPushBlocked=false gives
        // preferences[account_push_blocked]=false.
        request.addParameter("preferences[account_push_blocked]", Boolean.toString(accountPushBlocked));
        request.addParameter("preferences[account_push_boast]", Boolean.toString(accountPushBoast));
        request.addParameter("preferences[account_push_brag]", Boolean.toString(accountPushBrag));
        request.addParameter("preferences[account_push_echo]", Boolean.toString(accountPushEcho));
        request.addParameter("preferences[user_bhost_my_stream]", Boolean.toString(userBhostMyStream));
        request.addParameter("preferences[user_echoes]", Boolean.toString(userEchoes));
        request.addParameter("preferences[user_access_my_stream]", Boolean.toString(userAccessMyStream));
        request.addParameter("preferences[user_brags]", Boolean.toString(userBrags));
        request.addParameter("preferences[boast_global]", Boolean.toString(boastGlobal));
        request.addParameter("preferences[user_echo_my_stream]", Boolean.toString(userEchoMyStream));
        return request;
    }
}
