package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.TextView;

import com.zalnorex.bhost.R;

/**
 * Holder without image for global search fragment
 */
final class NameViewHolder {

    /**
     * Text view for channel's name
     */
    public final TextView nameText;

    final BaseSearchFragment parent;

    /**
     * Binding views
     *
     * @param v row view
     */
    public NameViewHolder(BaseSearchFragment parent, View v) {
        this.parent = parent;
        nameText = (TextView) v.findViewById(R.id.textview_name);
    }
}
