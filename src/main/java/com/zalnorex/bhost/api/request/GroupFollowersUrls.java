package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.RequestManager;

/**
 * The GroupFollowersUrls is a helper giving the url of the followers of a group.
 * <p/>
 * The url is also the source key the list is stored under.
 */
public final class GroupFollowersUrls {
    /**
     * @param groupId The Group whose followers are listed
     * @return the url of the followers of a group
     */
    public static String followersUrl(Long groupId) {
        // Also the storage key. A null groupId appears as "null" in the path.
        return RequestManager.getBaseUrl() + "groups/" + groupId + "/followers.json";
    }
}
