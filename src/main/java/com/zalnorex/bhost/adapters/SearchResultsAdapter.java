/*
 * Binds search results to list rows, and searchType picks which of four cell kinds is used.
 * getView moves the cursor to the row, then either inflates a new cell or reuses convertView, and
 * then hands the cursor to that cell's static bind method. Each new view is tagged with its holder
 * and the current searchType. The click listener set through setItemHandler is attached only to
 * boaster and boast cells, and only when they are created.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.cells.CellHolder;
import com.zalnorex.bhost.adapters.cells.GroupCell;
import com.zalnorex.bhost.adapters.cells.StreamCell;
import com.zalnorex.bhost.adapters.holders.BoastCell;
import com.zalnorex.bhost.adapters.holders.BoasterCell;
import com.zalnorex.bhost.callbacks.ItemAdapter;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.fragments.PlaybackState;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.util.FollowButtonHandler;

public final class SearchResultsAdapter extends ItemAdapter {

    private final Context context;

    /**
     * Cell kind: 1 boaster, 2 boast, 3 stream, 4 group. Any other value binds nothing and returns
     * convertView as it was passed in.
     */
    public int searchType;

    /**
     * These fields keep only the most recently created cell of each kind. Each inflation
     * overwrites them.
     */
    private BoasterCell boasterCell;
    private BoastCell boastCell;
    private StreamCell streamCell;
    private GroupCell groupCell;

    private View.OnClickListener clickListener;

    /**
     * The search type is stored with the holder so click handlers can tell which kind of result
     * the view shows.
     */
    private View tagViewHolder(View v, CellHolder holder) {
        v.setTag(R.id.tag_holder, holder);
        v.setTag(R.id.tag_search_type, searchType);

        return v;
    }


    public SearchResultsAdapter(Context context, String[] from, int[] to) {
        // A layout id of 0 is passed because getView always inflates its own layouts.
        super(context, 0, from, to);
        this.context = context;
    }

    /**
     * Boaster cells keep the listener they were created with, so call this before rows are built.
     * A FollowButtonHandler also gets a back-reference to this adapter.
     */
    public final void setItemHandler(View.OnClickListener listener) {
        clickListener = listener;
        if (clickListener != null && clickListener instanceof FollowButtonHandler) {
            ((FollowButtonHandler) clickListener).adapter = this;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        // The bind methods read the current cursor row directly, so the cursor must sit on this
        // position first.
        cursor.moveToPosition(position);

        BhostItem item;
        View v;
        PlaybackState state;

        switch (searchType) {

            case 1:
                if (convertView == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.cell_boaster, null);
                    boasterCell = new BoasterCell(v);
                    boasterCell.setClickListener(clickListener);
                    convertView = tagViewHolder(v, boasterCell);
                }
                BoasterCell.bind(cursor, convertView, position, context, searchType);
                break;

            case 3:
                if (convertView == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.cell_stream, null);
                    streamCell = new StreamCell(v);
                    convertView = tagViewHolder(v, streamCell);
                }
                StreamCell.bind(cursor, convertView, context);
                break;

            case 2:
                // The item is loaded by its content id only to get its bhostId, which is used to
                // ask the player for its playback state.
                long id = cursor.getLong(cursor.getColumnIndex("contentID"));
                item = BhostItem.loadById(context, id);
                state = AudioPlayer.getInstance(context).getState(item.bhostId);

                // Boast cells are always re-inflated: the layout depends on the playback state
                int layout = (state == PlaybackState.STATE_PLAY) ? R.layout.cell_boast_yellow : R.layout.cell_boast;

                v = LayoutInflater.from(context).inflate(layout, null);
                boastCell = new BoastCell(v);
                boastCell.setClickListener(clickListener);
                convertView = tagViewHolder(v, boastCell);

                BoastCell.bind(cursor, convertView, position, context, searchType);
                break;

            case 4:
                if (convertView == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.cell_group, null);
                    groupCell = new GroupCell(v);
                    convertView = tagViewHolder(v, groupCell);
                }
                GroupCell.bind(cursor, convertView, context);
                break;
        }

        return convertView;
    }
}
