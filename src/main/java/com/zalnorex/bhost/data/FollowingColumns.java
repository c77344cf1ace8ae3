/*
 * Names the following URI and a three-entry projection whose column strings match FollowerColumns
 * exactly; only the URI path tells the two apart.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface FollowingColumns extends BaseColumns {
    Uri followingUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/following");
    String FOLLOWING_ID = "relatedUserId";
    String USER_ID = "userId";
    String[] projection = new String[]{"_id", FOLLOWING_ID, USER_ID};
}
