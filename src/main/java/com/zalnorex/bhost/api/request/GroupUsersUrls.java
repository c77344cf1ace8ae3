package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.RequestManager;

/**
 * The GroupUsersUrls is a helper giving the url of the users of a group with their membership states.
 * <p/>
 * The url is also the source key the list is stored under.
 */
public final class GroupUsersUrls {
    /**
     * @param groupId The Group whose users are listed
     * @return the url of the users of a group with their membership states
     */
    public static String groupUsersUrl(Long groupId) {
        // String concatenation turns a null groupId into the text "null" in the path. The returned
        // string is also the key the stored list is read back with, so it must not change between
        // fetch and read.
        return RequestManager.getBaseUrl() + "groups/" + groupId + "/users.json";
    }
}
