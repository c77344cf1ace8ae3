// Part of the StickyListHeaders stand-in: one list row, an optional section header above the adapter's item view.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of the list: the section header (shown for the first item of a section) over the item view.
 */
final class HeaderWrapperView extends LinearLayout {

    View header;
    View item;

    HeaderWrapperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Puts the given header (or none) and item view in the row.
     */
    void update(View newHeader, View newItem) {
        if (item != newItem) {
            if (item != null) {
                removeView(item);
            }
            item = newItem;
            addView(newItem, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (newHeader != null && header != newHeader) {
            if (header != null) {
                removeView(header);
            }
            header = newHeader;
            addView(newHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (header != null) {
            header.setVisibility(newHeader != null ? View.VISIBLE : View.GONE);
        }
    }
}
