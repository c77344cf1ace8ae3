// Part of the StickyListHeaders stand-in: wraps the app's adapter so each row carries its section header.
package se.emilsjolander.stickylistheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Hands on to the StickyListHeadersAdapter position for position; rows starting a section get its header on top.
 */
final class HeaderAdapterWrapper extends BaseAdapter {

    final StickyListHeadersAdapter adapter;

    HeaderAdapterWrapper(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderWrapperView row = convertView instanceof HeaderWrapperView
                ? (HeaderWrapperView) convertView : new HeaderWrapperView(parent.getContext());
        View item = adapter.getView(position, row.item, parent);
        View header = null;
        if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
            header = adapter.getHeaderView(position, row.header, row);
        }
        row.update(header, item);
        return row;
    }
}
