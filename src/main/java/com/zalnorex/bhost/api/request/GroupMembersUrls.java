package com.zalnorex.bhost.api.request;

import com.zalnorex.bhost.sync.RequestManager;

/**
 * The GroupMembersUrls is a helper giving the url of the members of a group.
 * <p/>
 * The url is also the source key the list is stored under.
 */
public final class GroupMembersUrls {
    /**
     * @param groupId The Group whose members are listed
     * @return the url of the members of a group
     */
    public static String membersUrl(Long groupId) {
        // Also the storage key. A null groupId appears as "null" in the path.
        return RequestManager.getBaseUrl() + "groups/" + groupId + "/members.json";
    }
}
