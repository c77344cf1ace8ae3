package com.zalnorex.bhost.adapters.holders;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.cells.CellHolder;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;

/**
 * Views of a boaster cell (cell_boaster): name, avatar and the follow / unfollow buttons.
 */
public final class BoasterCell implements CellHolder {

    public final TextView nameView;
    public final ImageView avatarView;
    public final View followButton;
    public final View unfollowButton;

    public BoasterCell(final View view) {
        nameView = (TextView) view.findViewById(R.id.textView_name);
        avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
        followButton = view.findViewById(R.id.button_follow);
        unfollowButton = view.findViewById(R.id.button_unfollow);
    }

    /**
     * Sets the listener of the follow and unfollow buttons.
     *
     * @param listener click listener, or null
     */
    public void setClickListener(final View.OnClickListener listener) {
        followButton.setOnClickListener(listener);
        unfollowButton.setOnClickListener(listener);
    }

    /**
     * Binds the boaster of a search-content row to a cell holding a BoasterCell,
     * and tags the row and the buttons with the boaster id, the search type and the position.
     *
     * @param cursor     search-content cursor at the row
     * @param view       the cell
     * @param position   position in the list
     * @param context    context
     * @param searchType search type of the cell (1)
     */
    public static void bind(final Cursor cursor, final View view, final int position, final Context context, final int searchType) {
        final long boasterId = cursor.getLong(cursor.getColumnIndex("contentID"));
        view.setTag(R.id.tag_search_id, Long.valueOf(boasterId));
        final UserProfile boaster = UserProfile.loadById(context, boasterId);
        if (boaster == null) {
            return;
        }

        final BoasterCell holder = (BoasterCell) view.getTag(R.id.tag_holder);
        holder.nameView.setText(boaster.username);
        AppUtils.loadAvatar(context, holder.avatarView, boaster.avatarRounded);

        if (boaster.userId == BoastPreferences.getInstance(context).getUserId()) {
            holder.followButton.setVisibility(View.GONE);
            holder.unfollowButton.setVisibility(View.GONE);
        } else if (boaster.following) {
            holder.followButton.setVisibility(View.GONE);
            holder.unfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.unfollowButton.setVisibility(View.GONE);
        }

        final View[] buttons = {holder.followButton, holder.unfollowButton};
        for (final View button : buttons) {
            button.setTag(R.id.tag_boaster_position, Integer.valueOf(position));
            button.setTag(R.id.tag_search_id, Long.valueOf(boasterId));
            button.setTag(R.id.tag_search_type, Integer.valueOf(searchType));
        }
    }
}
