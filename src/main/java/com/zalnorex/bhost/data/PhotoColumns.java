/*
 * Names the photo URI and its columns; the projection is _ID then the four constants in
 * declaration order.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface PhotoColumns extends BaseColumns {
    public static final Uri photoUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/photo");

    public static final String URL = "url";
    public static final String USER_ID = "userId";
    public static final String GROUP_ID = "groupId";
    /**
     * The key is CREATED_DATE but the column string is "created_at".
     */
    public static final String CREATED_DATE = "created_at";

    public static final String[] projection = new String[]{_ID, URL, USER_ID, GROUP_ID, CREATED_DATE};
}
