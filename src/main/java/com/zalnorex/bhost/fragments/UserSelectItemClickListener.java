package com.zalnorex.bhost.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class UserSelectItemClickListener implements AdapterView.OnItemClickListener {
    final UserSelectFragment fragment;

    UserSelectItemClickListener(UserSelectFragment selectFragment) {
        this.fragment = selectFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ListView lstView = fragment.getListView();
        FragmentActivity fragmentactivity = (FragmentActivity) fragment.getActivity();
        if (fragmentactivity instanceof PickerSelectionListener) {
            if (lstView.isItemChecked(i)) {
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Select Boaster",
                        null);
                if (!fragment.selectedIds.contains(Long.valueOf(l))) {
                    fragment.selectedIds.add(Long.valueOf(l));
                }
            } else {
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Unselect Boaster",
                        null);
                fragment.selectedIds.remove(Long.valueOf(l));
            }
            int j = i - (lstView.getFirstVisiblePosition() - lstView.getHeaderViewsCount());
            if (j >= 0 && j < lstView.getChildCount()) {
                android.widget.ListAdapter listAdapter = lstView.getAdapter();
                View v = lstView.getChildAt(j);
                ViewGroup parent = lstView;
                listAdapter.getView(i, v, parent);
                ((PickerSelectionListener) fragmentactivity).onSelectionUpdated(fragment.selectionEnabled,
                        fragment.selectedIds);
                fragment.onSelectionChanged();
            }
        }

    }
}
