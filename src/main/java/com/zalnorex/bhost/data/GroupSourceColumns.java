/*
 * Names the groupSource URI and a projection of "_id" followed by the three column constants in
 * declaration order.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface GroupSourceColumns extends BaseColumns {

    public static final Uri groupSourceUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/groupSource");
    public static final String[] projection = {"_id", GroupSourceColumns.GROUP_SOURCE, GroupSourceColumns.GROUP_ID,
            GroupSourceColumns.ORDERING};
    /**
     * "source" and "ordering" are the same strings as UserSourceColumns.USER_SOURCE and ORDERING.
     */
    public static final String GROUP_SOURCE = "source";
    public static final String GROUP_ID = "groupId";
    public static final String ORDERING = "ordering";
}
