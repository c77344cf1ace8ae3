/*
 * Holds the trending URI and a projection of five literal column names, with no named constants.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;

public interface TrendingColumns {

    public static final Uri trendingUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/trending");
    String[] projection = {
            "_id", "caption", "streamId", "id", "sortorder"
    };
}
