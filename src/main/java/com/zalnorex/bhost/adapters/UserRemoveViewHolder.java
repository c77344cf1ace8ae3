/*
 * Caches one user row's username, avatar and remove-button views, and attaches the adapter's
 * remove listener to the button once, when the row is first inflated.
 */
package com.zalnorex.bhost.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

final class UserRemoveViewHolder {

    final UserRemoveAdapter adapter;
    final TextView usernameView;
    final ImageView avatarView;
    final Button removeButton;

    public UserRemoveViewHolder(UserRemoveAdapter adapter, View view) {
        this.adapter = adapter;
        usernameView = (TextView) view.findViewById(R.id.textView_username);
        avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
        removeButton = (Button) view.findViewById(R.id.button_remove);
        // The listener finds its row through the button's tag_boaster_position tag, which getView
        // sets when it binds a profile.
        removeButton.setOnClickListener(this.adapter.removeListener);
    }
}
