package com.zalnorex.bhost.adapters.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.widgets.CheckableButton;

/**
 * Views of a user picker cell (cell_user_profile_picker).
 */
public final class UserPickerHolder {

    /** Tells whether the user of the cell is selected or can be picked. */
    public SelectionFilter adapter;
    public final CheckableButton actionButton;
    public final View disabledOverlay;
    public final ImageView avatarView;
    public final TextView usernameView;

    public UserPickerHolder(final View view) {
        actionButton = (CheckableButton) view.findViewById(R.id.button_add);
        disabledOverlay = view.findViewById(R.id.linearLayout_unpickableUser);
        avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
        usernameView = (TextView) view.findViewById(R.id.textView_name);
    }
}
