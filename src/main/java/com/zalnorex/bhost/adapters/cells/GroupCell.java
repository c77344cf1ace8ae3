package com.zalnorex.bhost.adapters.cells;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;

/**
 * Views of a group cell (cell_group): name, picture, type icon and owner mark.
 */
public final class GroupCell implements CellHolder {

    public final TextView nameView;
    public final ImageView pictureView;
    public final ImageView typeView;
    public final TextView ownerView;

    public GroupCell(final View view) {
        nameView = (TextView) view.findViewById(R.id.textview_name);
        pictureView = (ImageView) view.findViewById(R.id.imageview_image_group);
        typeView = (ImageView) view.findViewById(R.id.imageview_group_type);
        ownerView = (TextView) view.findViewById(R.id.textview_is_owner);
    }

    /**
     * Binds the group of a search-content row to a cell holding a GroupCell.
     *
     * @param cursor  search-content cursor at the row
     * @param view    the cell
     * @param context context
     */
    public static void bind(final Cursor cursor, final View view, final Context context) {
        final long groupId = cursor.getLong(cursor.getColumnIndex("contentID"));
        view.setTag(R.id.tag_search_id, Long.valueOf(groupId));
        final BoastGroup group = BoastGroup.getById(context, groupId);
        if (group != null) {
            bind(group, view, context);
        }
    }

    /**
     * Binds a group to a cell holding a GroupCell.
     *
     * @param group   the group
     * @param view    the cell
     * @param context context
     */
    public static void bind(final BoastGroup group, final View view, final Context context) {
        final GroupCell holder = (GroupCell) view.getTag(R.id.tag_holder);
        view.setTag(R.id.tag_search_id, Long.valueOf(group.rowId));
        holder.nameView.setText(group.name);
        AppUtils.loadImageWithPlaceholder(context, holder.pictureView, group.roundedImage, R.drawable.portrait_all);

        if (group.ownerId == BoastPreferences.getInstance(context).getUserId()) {
            holder.ownerView.setVisibility(View.VISIBLE);
        } else {
            holder.ownerView.setVisibility(View.GONE);
        }

        if ("private".equals(group.type)) {
            holder.typeView.setImageResource(R.drawable.private_big);
            holder.typeView.setVisibility(View.VISIBLE);
        } else if ("premium".equals(group.type)) {
            holder.typeView.setImageResource(R.drawable.favourite_big);
            holder.typeView.setVisibility(View.VISIBLE);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
    }
}
