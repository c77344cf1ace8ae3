/*
 * Names the notification URI and columns, and a nine-entry projection for reading them.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface NotificationColumns extends BaseColumns {

    public static final Uri notificationUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/notification");
    public static final String TYPE = "type";
    public static final String ITEM = "itemId";
    public static final String SENDER = "senderId";
    public static final String BRAG_ID = "bragId";
    public static final String GROUP_ID = "groupId";
    public static final String DATE = "date";
    public static final String DATE_GET = "dateGET";
    public static final String READ = "read";

    /**
     * READ comes before DATE_GET here, unlike the declaration order, so READ is at index 7 and
     * DATE_GET at index 8.
     */
    public static final String[] projection = new String[]{_ID, TYPE, ITEM, SENDER, BRAG_ID, GROUP_ID, DATE, READ, DATE_GET};
}
