package com.zalnorex.bhost.adapters.cells;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.Channel;

/**
 * Views of a stream cell (cell_stream): the stream name.
 */
public final class StreamCell implements CellHolder {

    public final TextView nameView;

    public StreamCell(final View view) {
        nameView = (TextView) view.findViewById(R.id.textview_name);
    }

    /**
     * Binds the stream of a search-content row to a cell holding a StreamCell.
     *
     * @param cursor  search-content cursor at the row
     * @param view    the cell
     * @param context context
     */
    public static void bind(final Cursor cursor, final View view, final Context context) {
        final long streamId = cursor.getLong(cursor.getColumnIndex("contentID"));
        view.setTag(R.id.tag_search_id, Long.valueOf(streamId));
        final Channel stream = Channel.load(context, streamId);
        if (stream != null) {
            ((StreamCell) view.getTag(R.id.tag_holder)).nameView.setText(stream.name);
        }
    }
}
