// Part of the HListView stand-in: relays adapter changes to the list.
package it.sephiroth.android.library.widget;

import android.database.DataSetObserver;

/**
 * Lays the list's items out again when its adapter's data change.
 */
final class HListDataObserver extends DataSetObserver {

    final HListView list;

    HListDataObserver(HListView list) {
        this.list = list;
    }

    @Override
    public final void onChanged() {
        list.layoutItems();
    }

    @Override
    public final void onInvalidated() {
        list.layoutItems();
    }
}
