/*
 * Names the userSource URI and a projection of _ID plus three columns.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface UserSourceColumns extends BaseColumns {

	public static final Uri userSourceUri = Uri
			.parse("content://com.zalnorex.bhost.dataprovider/userSource");
	/**
	 * The later constants are compile-time strings, so naming them before their declarations
	 * yields their values.
	 */
	public static final String[] projection = { _ID, UserSourceColumns.USER_SOURCE, UserSourceColumns.USER_ID,
			UserSourceColumns.ORDERING };
	public static final String USER_SOURCE = "source";
	public static final String USER_ID = "userId";
	public static final String ORDERING = "ordering";

}
