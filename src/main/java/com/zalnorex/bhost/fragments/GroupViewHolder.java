/*
 * Finds the four views of a group row once, so code that binds the row can fill them without
 * looking them up again. It also keeps the search fragment it was made for.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

/**
 * Ui Holder for Group Binding
 */
final class GroupViewHolder {

    /**
     * name
     */
    public final TextView nameText;

    /**
     * group owner
     */
    public final TextView ownerText;

    /**
     * group image
     */
    public final ImageView groupImage;

    /**
     * type icon
     */
    public final ImageView groupTypeIcon;

    /**
     * Search fragment this holder was created for.
     */
    final BaseSearchFragment parent;
    /**
     * Binding views
     *
     * @param v row view
     */
    public GroupViewHolder(BaseSearchFragment parent, View v) {
        this.parent = parent;
        // Each lookup returns null if the row layout has no view with that id.
        nameText = (TextView) v.findViewById(R.id.textview_name);
        groupImage = (ImageView) v.findViewById(R.id.imageview_image_group);
        groupTypeIcon = (ImageView) v.findViewById(R.id.imageview_group_type);
        ownerText = (TextView) v.findViewById(R.id.textview_is_owner);
    }
}
