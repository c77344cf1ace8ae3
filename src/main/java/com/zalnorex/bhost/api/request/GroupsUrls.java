package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.RequestManager;

/**
 * The GroupsUrls is a helper giving the url of the popular groups.
 * <p/>
 * The url is also the source key the list is stored under.
 */
public final class GroupsUrls {
    /**
     * @return the url of the popular groups
     */
    public static String groupsUrl() {
        // Changing this path also changes the key the stored list is found under.
        return RequestManager.getBaseUrl() + "groups.json";
    }
}
