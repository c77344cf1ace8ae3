/*
 * Maps content-provider rows into a plain group object and runs a few queries and deletes against
 * related provider URIs. getById queries boastGroupUri by _id and hands the first row to
 * fromCursor, which fills only the fields whose columns the cursor has. The two delete helpers
 * target the group-source URI, and getUserState reads one state value for this group's rowId and a
 * given user from the group-user URI.
 */
package com.zalnorex.bhost.data;

import android.content.Context;
import android.database.Cursor;

public final class BoastGroup implements BoastGroupColumns {
	public long rowId;
	public String name;
	public String type;
	public long ownerId;
	private boolean memberCanEcho;
	public boolean nonMemberCanBrag;
	public boolean followersCanBoast;
	public boolean publicBoast;
	public int membersCount;
	public int followersCount;
	private String currentUserState;
	public String image;
	public String roundedImage;
	public String background;
	public String streamingUrl;

	public BoastGroup() {
		// A rowId of -1 marks an object not loaded from a row, and getById never queries for ids
		// below 1.
		this.rowId = -1;
	}

	/**
	 * Returns null when rowId is zero or negative, or when no row matches; only the first matching
	 * row is read before the cursor is closed.
	 */
	public static BoastGroup getById(final Context context, final long rowId) {
		BoastGroup boastGroup = null;
		if (rowId > 0) {
			final Cursor cursor = context.getContentResolver().query(boastGroupUri, projection, "_id=?",
					new String[]{String.valueOf(rowId)}, null);
			if (cursor.moveToFirst()) {
				boastGroup = fromCursor(cursor);
			}
			cursor.close();
		}
		return boastGroup;
	}

	/**
	 * getColumnIndex returns -1 for an absent column, so each missing field keeps its default:
	 * null, 0, false, or -1 for rowId.
	 */
	public static BoastGroup fromCursor(final Cursor cursor) {
		final int rowIdIndex = cursor.getColumnIndex("_id");
		final int nameIndex = cursor.getColumnIndex("name");
		final int typeIndex = cursor.getColumnIndex("type");
		final int ownerIdIndex = cursor.getColumnIndex("ownerId");
		final int memberEchoIndex = cursor.getColumnIndex("memberCanEcho");
		final int nonMemberBragIndex = cursor.getColumnIndex("nonMemberCanBrag");
		final int followersBoastIndex = cursor.getColumnIndex("followersCanBoast");
		final int publicIndex = cursor.getColumnIndex("publicBoast");
		final int membersCountIndex = cursor.getColumnIndex("membersCount");
		final int followersCountIndex = cursor.getColumnIndex("followersCount");
		final int currentStateIndex = cursor.getColumnIndex("currentUserState");
		final int imageIndex = cursor.getColumnIndex("image");
		final int backgroundIndex = cursor.getColumnIndex("background");
		final int streamingIndex = cursor.getColumnIndex("streamingUrl");
		final BoastGroup group = new BoastGroup();

		//Some queries may not return all columns
		if (rowIdIndex >= 0) {
			group.rowId = cursor.getLong(rowIdIndex);
		}
		if (nameIndex >= 0) {
			group.name = cursor.getString(nameIndex);
		}
		if (typeIndex >= 0) {
			group.type = cursor.getString(typeIndex);
		}
		if (ownerIdIndex >= 0) {
			group.ownerId = cursor.getLong(ownerIdIndex);
		}
		if (memberEchoIndex >= 0) {
			// Flags are stored as integers, and any nonzero value counts as true.
			group.memberCanEcho = cursor.getInt(memberEchoIndex) != 0;
		}
		if (nonMemberBragIndex >= 0) {
			group.nonMemberCanBrag = cursor.getInt(nonMemberBragIndex) != 0;
		}
		if (followersBoastIndex >= 0) {
			group.followersCanBoast = cursor.getInt(followersBoastIndex) != 0;
		}
		if (publicIndex >= 0) {
			group.publicBoast = cursor.getInt(publicIndex) != 0;
		}
		if (membersCountIndex >= 0) {
			group.membersCount = cursor.getInt(membersCountIndex);
		}
		if (followersCountIndex >= 0) {
			group.followersCount = cursor.getInt(followersCountIndex);
		}
		if (currentStateIndex >= 0) {
			group.currentUserState = cursor.getString(currentStateIndex);
		}
		if (imageIndex >= 0) {
			group.image = cursor.getString(imageIndex);
			if (group.image != null) {
				// Replaces every "original" with "rounded", so ".../original/a.png" becomes
				// ".../rounded/a.png"; roundedImage stays null when image is null or absent.
				group.roundedImage = group.image.replace("original", "rounded");
			}
		}
		if (backgroundIndex >= 0) {
			group.background = cursor.getString(backgroundIndex);
		}
		if (streamingIndex >= 0) {
			group.streamingUrl = cursor.getString(streamingIndex);
		}
		return group;
	}

	public static void deleteAll(final Context context) {
		// A null selection removes every row at the group-source URI.
		context.getContentResolver().delete(GroupSourceColumns.groupSourceUri, null, null);
	}

	public static void deleteBySource(final Context context, final String source) {
		// String.valueOf on a null source yields the text "null", which then becomes the selection
		// argument.
		context.getContentResolver().delete(GroupSourceColumns.groupSourceUri,
				"source = ?", new String[]{String.valueOf(source)});
	}

	public String getUserState(final long userId, final Context context) {
		// Built by concatenating both numeric ids, so rowId 5 and userId 9 give "groupId = 5 AND
		// userId = 9".
		final String where = "groupId = " + rowId + " AND userId = " + userId;
		// Stays "none" when no row matches or the stored state is null.
		String state = "none";
		final Cursor cursor = context.getContentResolver().query(GroupUserColumns.groupUserUri,
				GroupUserColumns.projection, where, null, null);
		if (cursor.moveToFirst()) {
			state = cursor.getString(cursor.getColumnIndex("state"));
			if (state == null) {
				state = "none";
			}
		}
		cursor.close();
		return state;
	}
}
