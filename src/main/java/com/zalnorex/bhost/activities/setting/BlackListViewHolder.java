/*
 * Holds the name, avatar and unblock button views found once in a blacklisted user cell, plus the
 * adapter, so a recycled cell can be rebound without further findViewById calls.
 */
package com.zalnorex.bhost.activities.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

final class BlackListViewHolder {
    final BlackListAdapter adapter;
    final TextView nameView;
    final ImageView avatarView;
    final Button unblockButton;

    public BlackListViewHolder(BlackListAdapter adapterToUse, View view) {
        adapter = adapterToUse;
        nameView = (TextView) view.findViewById(R.id.black_name);
        avatarView = (ImageView) view.findViewById(R.id.black_avatar);
        unblockButton = (Button) view.findViewById(R.id.unblock_button);
    }
}
