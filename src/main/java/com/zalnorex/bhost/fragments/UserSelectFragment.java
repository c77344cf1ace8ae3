/*
 * Holds the selection state of a selectable user list: an insertion-ordered set of selected ids,
 * an enabled flag, and hooks that subclasses may override. When the view is created, any ids
 * waiting in pendingCheckedIds become check marks in the list view, but only once both the view
 * and its adapter exist.
 */
package com.zalnorex.bhost.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class UserSelectFragment extends BaseListFragment implements View.OnClickListener {

    protected abstract Boolean bindViewHolder(int position, UserViewHolder holder);

    boolean selectionEnabled = false;
    public final LinkedHashSet selectedIds = new LinkedHashSet();

    String action;

    /**
     * Ids to mark as checked. They are kept until onViewCreated finds both a view and an adapter,
     * and then cleared.
     */
    private Set pendingCheckedIds;

    public void onQueryChanged(String query) {
        page = 1;
    }

    boolean isItemEnabled(int i) {
        return true;
    }

    void onSelectionChanged() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.pendingCheckedIds != null) {
            Set set = this.pendingCheckedIds;
            if (getView() == null || getListAdapter() == null) {
                this.pendingCheckedIds = set;
                return;
            }
            ListView lv = getListView();
            this.pendingCheckedIds = null;
            Adapter adapter = lv.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // getItemId returns a long that is boxed to Long for this lookup, so the set must
                // hold Long values to match.
                if (set.contains(adapter.getItemId(i))) {
                    lv.setItemChecked(i, true);
                }
            }
        }
    }

}
