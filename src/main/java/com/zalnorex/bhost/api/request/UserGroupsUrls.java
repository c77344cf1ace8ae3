package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.RequestManager;

/**
 * The UserGroupsUrls is a helper giving the url of the groups of a user.
 * <p/>
 * The url is also the source key the list is stored under.
 */
public final class UserGroupsUrls {
    /**
     * @param userId The User whose groups are listed
     * @return the url of the groups of a user
     */
    public static String userGroupsUrl(Long userId) {
        // String concatenation turns a null userId into "null" in the path. The string is also the
        // stored list's key.
        return RequestManager.getBaseUrl() + "users/" + userId + "/groups.json";
    }
}
