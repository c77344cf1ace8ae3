/*
 * Names the group_user URIs and the membership columns; the projection is _ID followed by the four
 * column constants in declaration order.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface GroupUserColumns extends BaseColumns {
    public static final Uri groupUserUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/group_user");

    /**
     * Same path as groupUserUri with a trailing /user segment.
     */
    public static final Uri groupUserMembersUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/group_user/user");

    public static final String USER_ID = "userId";
    public static final String GROUP_ID = "groupId";
    public static final String STATE = "state";
    public static final String IS_ADMIN = "isAdmin";
    public static final String[] projection = new String[]{_ID, USER_ID, GROUP_ID, STATE, IS_ADMIN};
}
