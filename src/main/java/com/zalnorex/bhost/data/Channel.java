/*
 * A channel row loaded from the provider by id, or read from any cursor, and passed between
 * components as a Parcelable. channelUri and projection come from ChannelColumns. itemIds and
 * flags are never filled from a cursor; they only travel through parcels. file is not parcelled at
 * all.
 */
package com.zalnorex.bhost.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class Channel implements Parcelable, ChannelColumns
{
	/**
	 * Stays -1 when the cursor has no "_id" column, marking a channel with no stored id.
	 */
	public long channelId = -1;
	public ArrayList<Long> itemIds = new ArrayList<>();
	private final ArrayList<Boolean> flags = new ArrayList<>();
	public String name;
	public File file;
	public int position;
	private int editable;
	private String imageUrl;
	private int type;

	public Channel(){}

	/**
	 * Reads must follow writeToParcel's order exactly: name, editable, id, position, type, image,
	 * then the two lists. Reordering either side shifts every later field.
	 */
	private Channel(Parcel in)
	{
		name = in.readString();
		editable = in.readInt();
		channelId = in.readLong();
		position = in.readInt();
		type = in.readInt();
		imageUrl = in.readString();
		in.readList(itemIds, Long.class.getClassLoader());
		in.readList(flags, Boolean.class.getClassLoader());
	}

	// Package-level entry point used by ChannelCreator
	Channel(Parcel in, byte unused)
	{
		this(in);
	}

	public static Channel load(Context context, long id)
	{
		Uri itemUri = ContentUris.withAppendedId(channelUri, id);
		Cursor cursor = context.getContentResolver().query(itemUri, projection, null, null, null);
		Channel channel = null;

		// An id with no matching row returns null, so callers must check the result. The cursor
		// itself is used without a null check.
		if(cursor.moveToFirst())
			channel = fromCursor(cursor);

		cursor.close();

		return channel;
	}

	/**
	 * Any column missing from the cursor leaves the field at its default. For example, a
	 * projection without "image" leaves imageUrl null.
	 */
	public static Channel fromCursor(Cursor cursor)
	{
		final int nameIndex = cursor.getColumnIndex("name");
		final int orderIndex = cursor.getColumnIndex("position");
		final int idIndex = cursor.getColumnIndex("_id");
		final int editableIndex = cursor.getColumnIndex("editable");
		final int imageIndex = cursor.getColumnIndex("image");
		final int typeIndex = cursor.getColumnIndex("type");

		final Channel channel = new Channel();

		if(nameIndex >= 0)
			channel.name = cursor.getString(nameIndex);

		if(orderIndex >= 0)
			channel.position = cursor.getInt(orderIndex);

		if(idIndex >= 0)
			channel.channelId = cursor.getLong(idIndex);

		if(editableIndex >= 0)
			channel.editable = cursor.getInt(editableIndex);

		if(imageIndex >= 0)
			channel.imageUrl = cursor.getString(imageIndex);

		if(typeIndex >= 0)
			channel.type = cursor.getInt(typeIndex);

		return channel;
	}

	/**
	 * Android looks up this static CREATOR to rebuild channels. ChannelCreator reaches the private
	 * parcel constructor through the package-level one.
	 */
	public static final Creator CREATOR = new ChannelCreator();

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		return "test channel title";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeInt(editable);
		dest.writeLong(channelId);
		dest.writeInt(position);
		dest.writeInt(type);
		dest.writeString(imageUrl);
		dest.writeList(itemIds);
		// this.flags names the list field, because the parameter flags hides it here.
		dest.writeList(this.flags);
	}
}
