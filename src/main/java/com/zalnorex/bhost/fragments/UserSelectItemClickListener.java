/*
 * Keeps a UserSelectFragment's selectedIds in step with the list view's check state on each item
 * click, then redraws the clicked row and notifies the host activity. Nothing happens unless the
 * activity implements PickerSelectionListener.
 */
package com.zalnorex.bhost.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class UserSelectItemClickListener implements AdapterView.OnItemClickListener {
    final UserSelectFragment fragment;

    UserSelectItemClickListener(UserSelectFragment selectFragment) {
        this.fragment = selectFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ListView listView = fragment.getListView();
        FragmentActivity activity = (FragmentActivity) fragment.getActivity();
        if (activity instanceof PickerSelectionListener) {
            // The list view has already toggled the check state at this point, so a checked row
            // means the user just selected it.
            if (listView.isItemChecked(position)) {
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Select Boaster",
                        null);
                if (!fragment.selectedIds.contains(Long.valueOf(id))) {
                    fragment.selectedIds.add(Long.valueOf(id));
                }
            } else {
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Unselect Boaster",
                        null);
                fragment.selectedIds.remove(Long.valueOf(id));
            }
            // Converts the adapter position to a child index. For example, with position 12, first
            // visible position 10 and one header, 12 - (10 - 1) = 3.
            int childIndex = position - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
            // Rows that are off screen are neither redrawn nor reported, so the host and
            // onSelectionChanged hear only about rows that are currently children.
            if (childIndex >= 0 && childIndex < listView.getChildCount()) {
                android.widget.ListAdapter listAdapter = listView.getAdapter();
                View v = listView.getChildAt(childIndex);
                // Rebinding into the existing child view updates how the row shows its checked
                // state.
                listAdapter.getView(position, v, listView);
                ((PickerSelectionListener) activity).onSelectionUpdated(fragment.selectionEnabled,
                        fragment.selectedIds);
                fragment.onSelectionChanged();
            }
        }

    }
}
