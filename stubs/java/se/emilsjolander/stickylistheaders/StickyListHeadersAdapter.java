// Stands in for StickyListHeaders 2.x's StickyListHeadersAdapter.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose items fall into sections, each shown under a header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * @return the header of the item at position; items in one section share it
     */
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
