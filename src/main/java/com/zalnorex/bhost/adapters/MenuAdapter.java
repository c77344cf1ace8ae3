/*
 * Shows a list of menu labels, one cell_menu row each, keeping a MenuViewHolder on every row so
 * the title view is looked up only when the row is first inflated.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalnorex.bhost.R;

import java.util.List;

public final class MenuAdapter extends ArrayAdapter {

    /**
     * This is the same list given to the base ArrayAdapter, and the count and items are read from
     * it. Every element must be a String, or the cast in getItemText fails.
     */
    private final List items;
    private final LayoutInflater inflater;

    public MenuAdapter(Context context, List items) {
        super(context, 0, items);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    private String getItemText(int pos) {
        return (String) items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MenuViewHolder holder;

        if (v == null) {
            v = inflater.inflate(R.layout.cell_menu, parent, false);
            holder = new MenuViewHolder(this, v);
            v.setTag(holder);
        } else {
            holder = (MenuViewHolder) v.getTag();
        }

        String item = getItemText(position);
        holder.titleView.setText(item);

        return v;
    }
}
