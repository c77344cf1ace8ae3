/*
 * Turns a tap on a row of the fragment's popular list into opening that group, by passing the
 * adapter's item for that row to the fragment.
 */
package com.zalnorex.bhost.fragments;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener, to open different groups from the top (popular) list.
 */
final class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final GroupsFragment fragment;

    GroupItemClickListener(GroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {

        // The item is cast to Cursor, so the popular adapter must be cursor-backed for this cast
        // to succeed.
        Cursor groupCursor = (Cursor) fragment.popularAdapter.getItem(position);
        fragment.openGroup(groupCursor);

    }

}
