/*
 * Names the follower URI and columns; FOLLOWER_ID uses the same "relatedUserId" column string as
 * FollowingColumns.FOLLOWING_ID, and only the URI differs.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface FollowerColumns extends BaseColumns {
    Uri followerUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/follower");
    String FOLLOWER_ID = "relatedUserId";
    String USER_ID = "userId";
    String[] projection = new String[]{"_id", FOLLOWER_ID, USER_ID};

}
