/*
 * Holds the avatar, name, add button and unpickable-user layout of one picker row, so the adapter
 * finds them once per row view.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

public final class UserViewHolder {
    final UserSelectFragment fragment;

    public final ImageView avatarView;
    public final TextView nameView;
    public final Button addButton;
    public final View unpickableLayout;

    public UserViewHolder(UserSelectFragment fragment, View view) {
        this.fragment = fragment;
        // Each cast assumes the row layout uses that widget type for the id; a mismatch throws
        // ClassCastException.
        nameView = (TextView) view.findViewById(R.id.textView_name);
        avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
        addButton = (Button) view.findViewById(R.id.button_add);
        unpickableLayout = view.findViewById(R.id.linearLayout_unpickableUser);
    }
}
