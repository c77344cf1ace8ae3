// Stands in for HListView's AdapterView.OnItemLongClickListener (obfuscated as widget.w; decompiled with the id only).
package it.sephiroth.android.library.widget;

/**
 * Told when an item of an HListView is long-pressed.
 */
public interface w {

    /**
     * onItemLongClick.
     *
     * @param id the item's adapter id
     * @return true if the long press was consumed
     */
    boolean a(long id);
}
