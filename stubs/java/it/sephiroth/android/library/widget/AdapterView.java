// Stands in for HListView 1.x's AdapterView: only its item listeners (the app's listeners take the position or id only).
package it.sephiroth.android.library.widget;

/**
 * The item listeners of an HListView.
 */
public final class AdapterView {

    /**
     * Told when an item of an HListView is clicked.
     */
    public interface OnItemClickListener {

        /**
         * @param position the item's adapter position
         */
        void onItemClick(int position);
    }

    /**
     * Told when an item of an HListView is long-pressed.
     */
    public interface OnItemLongClickListener {

        /**
         * @param id the item's adapter id
         * @return true if the long press was consumed
         */
        boolean onItemLongClick(long id);
    }
}
