// Part of the HListView stand-in: click and long-press listener set on each item view.
package it.sephiroth.android.library.widget;

import android.view.View;

/**
 * Reports a click or long press on the item view at one position to its HListView.
 */
final class HListItemListener implements View.OnClickListener, View.OnLongClickListener {

    final HListView list;
    final int position;

    HListItemListener(HListView list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        list.performItemClick(position);
    }

    @Override
    public final boolean onLongClick(View view) {
        return list.performItemLongClick(position);
    }
}
