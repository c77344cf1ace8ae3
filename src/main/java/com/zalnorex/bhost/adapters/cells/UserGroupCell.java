package com.zalnorex.bhost.adapters.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

/**
 * Views of a group member cell (cell_user_group): avatar, name and the member state button.
 */
public final class UserGroupCell {

    public final ImageView avatarView;
    public final TextView usernameView;
    public final TextView actionButton;

    public UserGroupCell(final View view) {
        avatarView = (ImageView) view.findViewById(R.id.imageview_avatar);
        usernameView = (TextView) view.findViewById(R.id.textView_username);
        actionButton = (TextView) view.findViewById(R.id.button_group_user_state);
    }
}
