/*
 * Names the bhostSource URI and its columns; projection puts "_id" first, then the six column
 * constants.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface BhostSourceColumns extends BaseColumns {
	Uri bhostSourceUri = Uri
			.parse("content://com.zalnorex.bhost.dataprovider/bhostSource");
	/**
	 * Using the constants declared below works because they are compile-time constant strings,
	 * inlined here.
	 */
	String[] projection = new String[] { "_id", BhostSourceColumns.BHOST_SOURCE, BhostSourceColumns.BHOST_ID,
			BhostSourceColumns.ORDER_AT, BhostSourceColumns.IS_READ,
			BhostSourceColumns.TIMELINE, BhostSourceColumns.ORDER_ID };
	String BHOST_SOURCE = "source";
	String BHOST_ID = "bhostId";
	String ORDER_AT = "order_at";
	String IS_READ = "is_read";
	String TIMELINE = "timeLine";
	/**
	 * Spelled "order_id", not the "orderId" used by BhostColumns.BHOST_ORDER_ID.
	 */
	String ORDER_ID = "order_id";
}
