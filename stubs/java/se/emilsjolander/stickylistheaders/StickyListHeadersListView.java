// Stands in for StickyListHeaders 2.x's StickyListHeadersListView (headers scroll with the list; not sticky).
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that shows a section header above the first item of each section of its StickyListHeadersAdapter.
 * Item clicks report the adapter's own item view, position and id.
 */
public class StickyListHeadersListView extends ListView {

    boolean areHeadersSticky = true;
    boolean drawingListUnderStickyHeader = true;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderAdapterWrapper(adapter));
    }

    /**
     * Only the non-sticky mode is drawn: headers always scroll away with their section.
     */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
    }

    /**
     * Only matters for sticky headers, which are not drawn.
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (view instanceof HeaderWrapperView) {
            view = ((HeaderWrapperView) view).item;
        }
        return super.performItemClick(view, position, id);
    }
}
