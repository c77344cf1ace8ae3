package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.RequestManager;

/**
 * The SuggestedGroupsUrls is a helper giving the url of the groups suggested to the current logged user.
 * <p/>
 * The url is also the source key the list is stored under.
 */
public final class SuggestedGroupsUrls {
    /**
     * @return the url of the groups suggested to the current logged user
     */
    public static String suggestedGroupsUrl() {
        // Changing this path also changes the key the stored list is found under.
        return RequestManager.getBaseUrl() + "groups/suggested.json";
    }
}
