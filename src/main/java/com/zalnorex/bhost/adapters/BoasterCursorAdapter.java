/*
 * Fills user rows from a cursor: the base adapter inflates or recycles the cell, then each row is
 * turned into a UserProfile whose name, avatar and follow state drive the cell. A holder is
 * attached once per view and keeps the shared click listener.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.holders.BoasterCell;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;

/**
 * This adapter is used to display the list of Boasters. It is a cursor binder.
 *
 */
public final class BoasterCursorAdapter extends SimpleCursorAdapter {

    private final View.OnClickListener clickListener;
    private final Long currentUserId;

    public BoasterCursorAdapter(final Context context, final View.OnClickListener clickListener) {
        // Empty column and view arrays make the base class bind nothing, so all binding happens in
        // getView.
        super(context, R.layout.cell_boaster, new String[0], new int[0]);
        this.clickListener = clickListener;
        BoastPreferences preferences = BoastPreferences.getInstance(context);
        // Read once at construction; a different signed-in user needs a new adapter.
        this.currentUserId = preferences.getUserId();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Get the normal view
        final View view = super.getView(position, convertView, parent);

        // Get or create holder
        final BoasterCell holder;
        if (view.getTag(R.id.tag_holder) == null) {
            holder = new BoasterCell(view);

            view.setTag(R.id.tag_holder, holder);
            // Set only when the holder is created, since the holder stays with the recycled view.
            holder.setClickListener(clickListener);

        } else {
            holder = (BoasterCell) view.getTag(R.id.tag_holder);
        }

        // Load the profile at this position
        final Cursor cursor = (Cursor) getItem(position);
        UserProfile profile = UserProfile.fromCursor(mContext, cursor);


        // Set name view
        String name = profile.username;
        holder.nameView.setText(name);

        AppUtils.loadAvatar(mContext, holder.avatarView, profile.avatarRounded);

        // The user's own row hides both buttons and gets no position tags; for any other user
        // exactly one of follow or unfollow is visible.
        if (profile.userId == currentUserId) {
            holder.followButton.setVisibility(View.GONE);
            holder.unfollowButton.setVisibility(View.GONE);
        } else {
            if (profile.following) {
                holder.followButton.setVisibility(View.GONE);
                holder.unfollowButton.setVisibility(View.VISIBLE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.unfollowButton.setVisibility(View.GONE);
            }

            // The tags let the click listener find which row was tapped.
            holder.followButton.setTag(R.id.tag_boaster_position, position);
            holder.unfollowButton.setTag(R.id.tag_boaster_position, position);
        }

        return view;
    }

}
