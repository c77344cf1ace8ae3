/*
 * Backs a list of user ids with a row view showing each user's name and avatar, looked up by id
 * when the row is drawn. When showAll is set, the list collapses to a single "all" row with a
 * fixed label, image and id. getCount, getItemId and getView all read showAll, so the three stay
 * consistent for whichever mode is active.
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

@SuppressWarnings({
        "rawtypes", "unchecked"
})
public final class EchoParticipantAdapter extends ArrayAdapter {

    // When true, exactly one row is reported no matter how many ids the list holds.
    public boolean showAll = false;

    // Same list reference given to the superclass; every element must be a Long, because getItemId
    // and getView cast it.
    private final ArrayList boasterIds;

    public EchoParticipantAdapter(Context context, ArrayList objects, boolean showAll) {
        super(context, R.layout.cell_add_stream_boaster_preview, R.id.textView_name, objects);
        boasterIds = objects;
        this.showAll = showAll;
    }

    @Override
    public final int getCount() {
        if (showAll) {
            return 1;
        }
        return super.getCount();
    }

    @Override
    public final long getItemId(int position) {
        if (showAll) {
            // Fixed id for the single "all" row, since there is no list element to read.
            return -2L;
        }
        return (Long)boasterIds.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.cell_add_stream_boaster_preview, parent, false);
        }

        EchoParticipantHolder holder;
        // The holder is cached under the tag_holder key, so a recycled row reuses it instead of
        // building a new one.
        if (convertView.getTag(R.id.tag_holder) == null) {
            holder = new EchoParticipantHolder(this, convertView);
            convertView.setTag(R.id.tag_holder, holder);
        } else {
            holder = (EchoParticipantHolder)convertView.getTag(R.id.tag_holder);
        }

        if (showAll) {
            holder.nameView.setText(R.string.all);
            holder.avatarView.setImageResource(R.drawable.portrait_all);
        } else {
            long id = (Long)boasterIds.get(position);
            // The profile is loaded on each bind, so a row always reflects the stored record at
            // draw time.
            UserProfile boaster = UserProfile.loadById(getContext(), id);
            holder.nameView.setText(boaster.username);
            // The rounded avatar is loaded only when an avatar is set.
            if (boaster.avatar != null) {
                AppUtils.loadAvatar(this.getContext(), holder.avatarView, boaster.avatarRounded);
            }
        }

        return convertView;
    }

}
