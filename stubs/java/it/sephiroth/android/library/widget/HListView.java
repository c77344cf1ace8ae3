// Stands in for HListView 1.x's HListView: a horizontal list over a ListAdapter.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Lays out one view per adapter item in a horizontal row and reports clicks and long presses on them.
 */
public class HListView extends AbsHListView {

    ListAdapter adapter;
    final DataSetObserver observer = new HListDataObserver(this);
    AdapterView.OnItemClickListener itemClickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    /** View type of each child of the row. */
    final ArrayList<Integer> viewTypes = new ArrayList<Integer>();

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutItems();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Makes the row hold one view per adapter item, handing the adapter the view already at a position when its type matches.
     */
    void layoutItems() {
        // Unlike HListView, which like ListView builds and recycles views only for the items on
        // screen, this stub keeps one child for every adapter item.
        int count = getItemCount();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            boolean present = position < row.getChildCount();
            View old = present && viewTypes.get(position).intValue() == type ? row.getChildAt(position) : null;
            View item = adapter.getView(position, old, row);
            if (!present) {
                row.addView(item);
                viewTypes.add(Integer.valueOf(type));
            } else {
                if (row.getChildAt(position) != item) {
                    row.removeViewAt(position);
                    row.addView(item, position);
                }
                viewTypes.set(position, Integer.valueOf(type));
            }
            HListItemListener listener = new HListItemListener(this, position);
            item.setOnClickListener(listener);
            item.setOnLongClickListener(listener);
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(count);
            viewTypes.remove(count);
        }
        reportScroll();
    }

    void performItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    boolean performItemLongClick(int position) {
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick(adapter.getItemId(position));
    }
}
