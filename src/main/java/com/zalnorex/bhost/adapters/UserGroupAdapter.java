/*
 * Lists users for one boast group. Each row shows the username, a rounded avatar, and an action
 * button whose label comes from the user's state in that group. The group is loaded once, when the
 * adapter is built, and then asked for each row's user state. Rows and avatars are tagged with
 * their position so the shared click listener can tell which user was tapped.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.cells.UserGroupCell;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.util.AppUtils;

public final class UserGroupAdapter extends SimpleCursorAdapter {

	private final BoastGroup boastGroup;
	private final View.OnClickListener clickListener;

    private final Context context;
	
	public UserGroupAdapter(Context context, View.OnClickListener listener, Long boastGroupId) {
		super(context, R.layout.cell_user_group, new String[] { }, new int[] { });
		clickListener = listener;
		// The group is looked up only here, so later changes to group state show only through what
		// getUserState returns.
		boastGroup = BoastGroup.getById(context, boastGroupId);

        this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		UserGroupCell holder;
		// The base adapter inflates cell_user_group, or reuses convertView, before the holder is
		// attached.
		final View v = super.getView(position, convertView, parent);

		if (v.getTag(R.id.tag_holder) == null) {
			holder = new UserGroupCell(v);
			v.setTag(R.id.tag_holder, holder);

			// The listener is set only when the holder is first created. Recycled views keep the
			// listener they already have.
			holder.avatarView.setOnClickListener(clickListener);
		} else {
			holder = (UserGroupCell) v.getTag(R.id.tag_holder);
		}

		final Cursor cursor = (Cursor) getItem(position);
		UserProfile user = UserProfile.fromCursor(mContext, cursor);

		String username = user.username;
		holder.usernameView.setText(username);
		
		AppUtils.loadAvatar(mContext, holder.avatarView, user.avatarRounded);

        String action = boastGroup.getUserState(user.userId, context);

        // Visibility and alpha are reset on every call, because a recycled view may have been
        // hidden or faded for an earlier row.
        holder.actionButton.setVisibility(View.VISIBLE);
        com.nineoldandroids.view.ViewHelper.setAlpha(holder.actionButton, 1.0F);
        if (action == null) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            // This check is separate from the chain below. For "owner" none of the later branches
            // match, so the button stays visible with the owner label.
            if (action.equals("owner")) {
                holder.actionButton.setText(R.string.group_button_invite_owner);
            }
            // A null state and "none" both hide the button.
            if (action.equals("none")) {
                holder.actionButton.setVisibility(View.GONE);
            } else if (action.equals("member")) {
                holder.actionButton.setText(R.string.group_button_invite_member);
            } else if (action.equals("follower")) {
                holder.actionButton.setText(R.string.group_button_invite_follower);
            } else if (action.equals("blocked")) {
                holder.actionButton.setText(R.string.group_button_invite_blocked);
            } else if (action.equals("ask_invite")) {
                holder.actionButton.setText(R.string.group_button_invite_ask_invite);
            } else if (action.equals("invite")) {
                holder.actionButton.setText(R.string.group_button_invite_invite);
            }
        }

		// The position is set on both the row and the avatar, because the avatar's click listener
		// gets only the avatar view.
		v.setTag(R.id.tag_boaster_position, position);
		holder.avatarView.setTag(R.id.tag_boaster_position, position);
		return v;
	}

}
