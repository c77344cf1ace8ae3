/*
 * Binds each row of a cursor of blocked users to a cell view. The cursor supplies only the local
 * user id; the name and avatar come from the profile loaded by that id. The unblock button gets a
 * listener carrying the id. Holders are cached on each view under a tag, so recycled views skip
 * the view lookups.
 */
package com.zalnorex.bhost.activities.setting;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.util.AppUtils;

final class BlackListAdapter extends SimpleCursorAdapter {
    /**
     * Kept so click listeners can reach the activity and its context for the unblock request.
     */
    final BlackListActivity activity;

    public BlackListAdapter(BlackListActivity blackListActivity) {
        // The column and view mappings come from BlackListActivity, and every row is bound by hand
        // in getView.
        super(blackListActivity.getApplicationContext(), R.layout.cell_blacklisted_user, BlackListActivity.emptyStrings, BlackListActivity.emptyInts);
        activity = blackListActivity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        BlackListViewHolder holder;
        // A view with no holder under the tag is newly inflated; a recycled view already carries
        // its holder.
        if (view.getTag(R.id.tag_holder) == null) {
            holder = new BlackListViewHolder(this, view);
            view.setTag(R.id.tag_holder, holder);
        }
        else {
            holder = (BlackListViewHolder) view.getTag(R.id.tag_holder);
        }

        Cursor cursor = (Cursor)getItem(position);
        long localUserId = cursor.getLong(cursor.getColumnIndex("_id"));
        // The profile is loaded again each time a row is bound, not cached.
        UserProfile profile = UserProfile.loadById(mContext, localUserId);

        String username = profile.username;
        String avatar = profile.avatarRounded;

        AppUtils.loadAvatar(mContext, holder.avatarView, avatar);
        holder.nameView.setText(username);

        // A new listener is set on every bind because a recycled view would otherwise keep the
        // previous row's user id.
        holder.unblockButton.setOnClickListener(new UnblockClickListener(this, localUserId));

        return view;
    }
}
