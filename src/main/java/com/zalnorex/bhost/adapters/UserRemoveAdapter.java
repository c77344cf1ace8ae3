/*
 * Lists user ids as rows showing each user's username and avatar with a remove button. The base
 * ArrayAdapter inflates cell_user_remove_stream. getView then loads the profile by id and tags the
 * remove button with the row position, so the shared remove listener can tell which row was
 * pressed.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.util.AppUtils;

import java.util.ArrayList;

/**
 * Adapter de liste qui affiche un bouton "remove".
 */
public final class UserRemoveAdapter extends ArrayAdapter {

    final View.OnClickListener removeListener;
    private final ArrayList userIds;

    public UserRemoveAdapter(Context context, ArrayList list, View.OnClickListener listener) {
        super(context, R.layout.cell_user_remove_stream, R.id.textView_username, list);
        userIds = list;
        removeListener = listener;
    }

    @Override
    public int getCount() {
        return userIds.size();
    }

    @Override
    public long getItemId(int position) {
        // Elements must be Long user ids, and the id returned is the user id, not the position.
        return (Long) userIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        UserRemoveViewHolder holder;
        if (v.getTag(R.id.tag_holder) == null) {
            holder = new UserRemoveViewHolder(this, v);
            v.setTag(R.id.tag_holder, holder);
        } else {
            holder = (UserRemoveViewHolder) v.getTag(R.id.tag_holder);
        }

        // The base adapter has already written the id's text into textView_username. If no profile
        // is found for the id, the row keeps that text.
        UserProfile userProfile = UserProfile.loadById(getContext(), (Long) userIds.get(position));
        if (userProfile != null) {
            holder.usernameView.setText(userProfile.username);
            AppUtils.loadAvatar(getContext(), holder.avatarView, userProfile.avatarRounded);
            holder.removeButton.setTag(R.id.tag_boaster_position, position);
        }

        return v;
    }
}
