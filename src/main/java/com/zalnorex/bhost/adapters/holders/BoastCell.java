package com.zalnorex.bhost.adapters.holders;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.BoastBinder;
import com.zalnorex.bhost.adapters.cells.CellHolder;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.media.AudioPlayer;

/**
 * Views of a boast cell (cell_boast, cell_boast_yellow).
 * The chevron is both the boast button and the action button; the picture
 * marker is both the photo view and the play button.
 */
public final class BoastCell implements CellHolder {

    public final View boastButton;
    public final View actionButton;
    public final View groupLayout;
    public final View photoView;
    public final View playButton;
    public final View privateView;
    public final View locationView;
    public final ImageView avatarView;
    public final ImageView groupImageView;
    public final TextView usernameView;
    public final TextView dateView;
    public final TextView descriptionView;
    public final TextView groupNameView;
    public final TextView echoView;
    public final TextView commentCountView;
    public final TextView echoCountView;

    public BoastCell(final View view) {
        boastButton = view.findViewById(R.id.boast_next);
        actionButton = boastButton;
        groupLayout = view.findViewById(R.id.linearLayout_group);
        photoView = view.findViewById(R.id.imageView_photo);
        playButton = photoView;
        privateView = view.findViewById(R.id.imageView_icone_private);
        locationView = view.findViewById(R.id.linearLayout_location);
        avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
        groupImageView = (ImageView) view.findViewById(R.id.imageView_group);
        usernameView = (TextView) view.findViewById(R.id.textView_username);
        dateView = (TextView) view.findViewById(R.id.textView_date);
        descriptionView = (TextView) view.findViewById(R.id.textView_description);
        groupNameView = (TextView) view.findViewById(R.id.textView_group);
        echoView = (TextView) view.findViewById(R.id.textView_echoer);
        commentCountView = (TextView) view.findViewById(R.id.textView_brag_number);
        echoCountView = (TextView) view.findViewById(R.id.textView_echoe_number);
    }

    /**
     * Sets the listener of the chevron, the avatar and the picture marker.
     *
     * @param listener click listener, or null
     */
    public void setClickListener(final View.OnClickListener listener) {
        boastButton.setOnClickListener(listener);
        avatarView.setOnClickListener(listener);
        photoView.setOnClickListener(listener);
    }

    /**
     * Binds the boast of a search-content row to a cell holding a BoastCell,
     * and tags the row and its clickable views with the boast id and the search type.
     *
     * @param cursor     search-content cursor at the row
     * @param view       the cell
     * @param position   position in the list
     * @param context    context
     * @param searchType search type of the cell (2)
     */
    public static void bind(final Cursor cursor, final View view, final int position, final Context context, final int searchType) {
        final long boastId = cursor.getLong(cursor.getColumnIndex("contentID"));
        final BhostItem boast = BhostItem.loadById(context, boastId);
        final BoastCell holder = (BoastCell) view.getTag(R.id.tag_holder);

        BoastBinder.bindBoastView(boast, holder, view, context, AudioPlayer.getInstance(context).getState(boastId), false);

        final View[] clickables = {holder.boastButton, holder.avatarView, holder.photoView};
        for (final View clickable : clickables) {
            clickable.setTag(R.id.tag_boast_position, Integer.valueOf(position));
            clickable.setTag(R.id.tag_search_id, Long.valueOf(boastId));
            clickable.setTag(R.id.tag_search_type, Integer.valueOf(searchType));
        }
        view.setTag(R.id.tag_search_id, Long.valueOf(boastId));
    }
}
