/*
 * Holds a notification row's avatar, text, date and private-icon views, found once by id when
 * NotificationAdapter first binds a row view and reused from the row's tag on later binds.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

final class NotificationViewHolder {
    final NotificationAdapter adapter;
    final ImageView avatarView;
    final TextView dateView;
    final ImageView privateIcon;
    final TextView textView;

    public NotificationViewHolder(NotificationAdapter adapter, View view) {
        this.adapter = adapter;
        this.avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
        this.textView = (TextView) view.findViewById(R.id.textView_text);
        this.dateView = (TextView) view.findViewById(R.id.textView_date);
        this.privateIcon = (ImageView) view.findViewById(R.id.imageView_private);
    }
}
