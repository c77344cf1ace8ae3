/*
 * Represents one notification row as a plain record and reads it back from the notification table.
 * getById builds a row URI from notificationUri, inherited through NotificationColumns, and
 * queries it through the content resolver with the shared projection. It hands the first row to
 * fromCursor. DatabaseHelper uses the static table helpers when creating or upgrading the
 * database.
 */
package com.zalnorex.bhost.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class Notification implements NotificationColumns {
	public Long rowId;
	public Long itemId;
	public Long bragId;
	public int type;
	public boolean read;
	public Long date;
	public Long senderId;
	public Long groupId;

	public static Notification getById(final Context context, final long rowId) {
		Notification notification = null;
		// withAppendedId adds the id as a final path segment, so row 7 becomes notificationUri
		// followed by /7.
		final Uri uri = ContentUris.withAppendedId(notificationUri, rowId);
		final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		// Only the first row is read; with no match the method returns null, and the cursor is
		// closed either way.
		if (cursor.moveToFirst()) {
			notification = fromCursor(cursor);
		}
		cursor.close();
		return notification;
	}

	public static Notification fromCursor(final Cursor cursor) {
		final int typeIndex = cursor.getColumnIndex("type");
		final int dateIndex = cursor.getColumnIndex("date");
		final int rowIdIndex = cursor.getColumnIndex("_id");
		final int itemIdIndex = cursor.getColumnIndex("itemId");
		final int senderIdIndex = cursor.getColumnIndex("senderId");
		final int readIndex = cursor.getColumnIndex("read");
		final int bragIdIndex = cursor.getColumnIndex("bragId");
		final int groupIdIndex = cursor.getColumnIndex("groupId");

		// A column missing from the cursor leaves its default: null for the Long fields, 0 for
		// type and false for read; dateGET is stored in the table but never read here.
		final Notification notification = new Notification();
		//Some queries may not return all columns
		if (typeIndex >= 0) {
			notification.type = cursor.getInt(typeIndex);
		}
		if (dateIndex >= 0) {
			notification.date = cursor.getLong(dateIndex);
		}
		if (rowIdIndex >= 0) {
			notification.rowId = cursor.getLong(rowIdIndex);
		}
		if (itemIdIndex >= 0) {
			notification.itemId = cursor.getLong(itemIdIndex);
		}

		if (senderIdIndex >= 0) {
			notification.senderId = cursor.getLong(senderIdIndex);
		}

		if (readIndex >= 0) {
			// Any non-zero value counts as read.
			notification.read = cursor.getInt(readIndex) != 0;
		}

		if (bragIdIndex >= 0) {
			notification.bragId = cursor.getLong(bragIdIndex);
		}

		if (groupIdIndex >= 0) {
			notification.groupId = cursor.getLong(groupIdIndex);
		}
		return notification;
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS notification");
	}

	public static void createTable(SQLiteDatabase db) {
		// Dropping first lets this run on a database that already has the table, at the cost of
		// its rows.
		db.execSQL("DROP TABLE IF EXISTS notification");
		db.execSQL("CREATE TABLE notification ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "itemId INTEGER,"
				+ "bragId INTEGER,"
				+ "type INTEGER,"
				+ "read INTEGER,"
				+ "date INTEGER,"
				+ "dateGET INTEGER,"
				+ "senderId INTEGER,"
				+ "groupId INTEGER" + ")");
	}
}
