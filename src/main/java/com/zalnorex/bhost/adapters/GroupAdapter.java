/*
 * Cursor-backed adapter for group rows: the base adapter supplies and recycles each cell_group
 * view, then getView turns the cursor row into a BoastGroup and passes it to GroupCell.bind to
 * fill the row.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.cells.GroupCell;
import com.zalnorex.bhost.data.BoastGroup;

public final class GroupAdapter extends SimpleCursorAdapter {

    public GroupAdapter(Context context) {
        // The empty column and view arrays give the base adapter nothing to bind automatically, so
        // all row content comes from getView.
        super(context, R.layout.cell_group, new String[]{}, new int[]{});
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);

        if (itemView.getTag(R.id.tag_holder) == null) {
            itemView.setTag(R.id.tag_holder, new GroupCell(itemView));
        } else {
            itemView.getTag(R.id.tag_holder);
        }

        Cursor cursor = (Cursor) getItem(position);

        GroupCell.bind(BoastGroup.fromCursor(cursor), itemView, mContext);

        return itemView;
    }

}
