/*
 * Supplies a horizontal strip of avatar cells for a list of user ids, with an optional add-button
 * header and an all-users mode that replaces the list with a single cell. getCount, getItemId and
 * getView all work from the same list and header offset, so their positions line up.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.util.AppUtils;

import java.util.ArrayList;

public final class HorizontalBoasterAdapter extends ArrayAdapter<Long> {
    private final int itemLayout;
    private final ArrayList<Long> items;
    private int headerOffset = 0;
    /**
     * Public and mutable; changing it alters getCount without any notification from the adapter.
     */
    public boolean allChecked;

    private HorizontalBoasterAdapter(final Context context,
            final ArrayList<Long> items, final boolean hasHeader, final boolean showAll) {
        // The base class gets a copy, but every override reads the items field, so later changes
        // to the caller's list are seen here.
        super(context, R.layout.cell_add_stream_boaster_preview,
                R.id.textView_name, new ArrayList<Long>(items));
        this.itemLayout = R.layout.cell_add_stream_boaster_preview;
        this.items = items;
        this.headerOffset = hasHeader ? 1 : 0;
        this.allChecked = showAll;
    }

    public HorizontalBoasterAdapter(final Context context, final ArrayList<Long> items,
            final boolean hasHeader, final boolean showAll, final byte unused) {
        this(context, items, hasHeader, showAll);
    }

    @Override
    public int getCount() {
        // With allChecked, the header plus one cell; otherwise the ids plus a header if any. A
        // header and three ids give 4, no header gives 3, and allChecked with a header gives 2.
        return allChecked ? headerOffset + 1 : (headerOffset == 1) ? (items.size() + 1) : items.size();
    }

    @Override
    public long getItemId(int position) {
        // -1 marks the header and -2 the all cell; otherwise, with a header, position 2 maps to
        // items.get(1).
        if (position == 0 && headerOffset == 1)
            return -1;
        else if (allChecked)
            return -2;
        else
            return items.get(position - headerOffset);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        }
        final AvatarHolder holder;
        if (rowView.getTag(R.id.tag_holder) == null) {
            holder = new AvatarHolder(this, rowView);
            rowView.setTag(R.id.tag_holder, holder);
        } else {
            holder = (AvatarHolder) rowView.getTag(R.id.tag_holder);
        }

        if (position == 0 && headerOffset == 1) {
            holder.avatar.setImageResource(R.drawable.button_add_big_off);
        } else if (allChecked) {
            holder.avatar.setImageResource(R.drawable.portrait_all);
        } else {
            UserProfile userProfile = UserProfile.loadById(getContext(), items.get(position - headerOffset));
            // A missing profile passes a null URL to loadAvatar.
            AppUtils.loadAvatar(getContext(), holder.avatar, userProfile != null ? userProfile.avatarRounded : null);
        }

        return rowView;
    }

}
