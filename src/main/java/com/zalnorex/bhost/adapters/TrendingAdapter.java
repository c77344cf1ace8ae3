/*
 * Shows a short list of trending captions as a list that seems endless. getCount reports 1000 rows
 * whenever the cursor has any, and also stores the real row count. getItem and getView fold each
 * position back onto the real rows by taking it modulo that count. Each row shows the caption
 * after its 1-based rank, using the trending string formatted as HTML.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;

public final class TrendingAdapter extends SimpleCursorAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Updated only in getCount. getItem and getView divide by it, so they rely on getCount having
     * run with a non-empty cursor.
     */
    private int itemCount = 0;

    public TrendingAdapter(Context context) {
        super(context, R.layout.cell_mainstream, new String[] { }, new int[] { });
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public final int getCount() {
        itemCount = super.getCount();

        // Report a large count so the list appears to loop over the items
        if (itemCount > 0) {
            // For example, with 3 trending rows, list position 7 maps to row 7 % 3 = 1 and is
            // shown as rank 2.
            return 1000;
        }
        return itemCount;
    }

    @Override
    public final Object getItem(int position) {
        // getView passes a position that is already reduced, so this second modulo leaves it
        // unchanged.
        position %= itemCount;

        Cursor photo;
        photo = getCursor();
        photo.moveToPosition(position);
        return photo;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TrendingHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_mainstream, null);
        }

        // The holder is created once per row view and found again through its tag when the view is
        // recycled.
        if (convertView.getTag(R.id.tag_holder) == null) {
            holder = new TrendingHolder(this, convertView);
            convertView.setTag(R.id.tag_holder, holder);
        } else {
            holder = (TrendingHolder) convertView.getTag(R.id.tag_holder);
        }

        int newPosition = position % itemCount;
        Cursor photo = (Cursor)getItem(newPosition);
        String caption = photo.getString(photo.getColumnIndex("caption"));
        // Adding 1 makes the rank start at 1. Html.fromHtml renders any markup in the formatted
        // string.
        holder.nameView.setText(Html.fromHtml(context.getString(R.string.trending, newPosition + 1, caption)));

        return convertView;
    }

}
