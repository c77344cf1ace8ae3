/*
 * Shows one photo thumbnail per cursor row in the cell_photo layout. The picture URL is read from
 * the row's "url" column, turned into a thumbnail URL, and loaded into the cell's image view with
 * a placeholder.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.util.AppUtils;

public final class PictureCursorAdapter extends SimpleCursorAdapter {

	private final Context context;

	public PictureCursorAdapter(Context context) {
		// The empty column and view arrays make the base adapter bind nothing itself, so getView
		// does all the binding.
		super(context, R.layout.cell_photo, new String[] { }, new int[] { });
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A cursor adapter's getItem moves the shared cursor to this position and returns it, so
		// the reads below see this row.
		Cursor mediasCursor = (Cursor) getItem(position);
		View returnedView = super.getView(position, convertView, parent);
		ImageView img = (ImageView) returnedView.findViewById(R.id.imageView_photo);
		String pictureURL = mediasCursor.getString(mediasCursor.getColumnIndex("url"));
		AppUtils.loadPlaceholderPicture(context, img, AppUtils.toThumbUrl(pictureURL));
		return returnedView;
	}

}
