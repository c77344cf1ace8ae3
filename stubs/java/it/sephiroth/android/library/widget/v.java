// Stands in for HListView's AdapterView.OnItemClickListener (obfuscated as widget.v; decompiled with the position only).
package it.sephiroth.android.library.widget;

/**
 * Told when an item of an HListView is clicked.
 */
public interface v {

    /**
     * onItemClick.
     *
     * @param position the item's adapter position
     */
    void a(int position);
}
