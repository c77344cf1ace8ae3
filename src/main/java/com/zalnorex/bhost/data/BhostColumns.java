/*
 * Names the bhost content URIs and bhost column keys, and bundles them into one projection for
 * queries. Three further URIs add a path segment to bhostUri. The projection lists "_id" followed
 * by every column constant below, in declaration order.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;

public interface BhostColumns   {

    public static final Uri bhostUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/bhost");
    /**
     * Ends in /bhost/user, unlike UserColumns.userUri, which ends in /user; the two are separate
     * URIs.
     */
    public static final Uri userUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/bhost/user");
    public static final Uri commentsUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/bhost/comments");
    public static final Uri bhostTypeUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/bhost/bhostType");
    public static final String BHOST_ID = "bhostId";
    public static final String GROUP_ID = "groupId";
    public static final String AUDIO_FILE = "audioFile";
    public static final String BHOST_TYPE = "bhostType";
    public static final String DATE = "date";
    public static final String ORDER_AT = "order_at";
    public static final String BHOST_SHARE_URL = "shareUrl";
    public static final String LOCATION = "location";
    public static final String PHOTO = "photo";
    public static final String RELATED_TO = "related";
    public static final String USER_ID = "userId";
    public static final String COMMENTS = "comments";
	 public static final String RECIPIENTS = "recipients";
    public static final String NEW_COMMENTS_INDEX = "newComments";
    public static final String REBHOST = "rebhost";
    public static final String DESCRIPTION="description";
    public static final String BHOST_PRIVATE="private";
    public static final String BHOST_FAVORITE="favorite";
    public static final String BHOST_ORDER_ID="orderId";
 
    /**
     * Evaluates to "orderId ASC", a sort clause on BHOST_ORDER_ID.
     */
    public static String ORDER_ORDER_ID_ASC = BHOST_ORDER_ID+" ASC";
    /**
     * The interface does not extend BaseColumns, so "_id" is spelled out; with this array as the
     * projection, BHOST_ID sits at index 1 and BHOST_ORDER_ID at index 19.
     */
    public static final String[] projection = new String[]{"_id", BHOST_ID, GROUP_ID, AUDIO_FILE,
            BHOST_TYPE, DATE, ORDER_AT, BHOST_SHARE_URL, LOCATION, PHOTO, RELATED_TO, USER_ID, COMMENTS, RECIPIENTS, NEW_COMMENTS_INDEX, REBHOST, DESCRIPTION,BHOST_PRIVATE, BHOST_FAVORITE, BHOST_ORDER_ID};
}
