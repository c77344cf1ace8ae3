/*
 * Names the searchContent provider URI and its columns: a content id and type, a search word and a
 * server order. UserProfile deletes rows of content type 8 through this URI.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface SearchContentColumns extends BaseColumns {
    public static final Uri searchContentUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/searchContent");
    public static final String CONTENT_ID = "contentID";
    public static final String CONTENT_TYPE = "contentType";
    public static final String SEARCH_WORD = "searchWord";
    public static final String SERVER_ORDER = "serverOrder";
    public static final String[] projection = new String[]{_ID, CONTENT_ID, CONTENT_TYPE, SEARCH_WORD, SERVER_ORDER};
}
