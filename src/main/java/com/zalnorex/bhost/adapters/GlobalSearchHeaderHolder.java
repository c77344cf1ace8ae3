/*
 * Holds the global search header's button text view and header view, both public so code outside
 * the package can reach them, and the owning adapter.
 */
package com.zalnorex.bhost.adapters;

import android.view.View;
import android.widget.TextView;

import com.zalnorex.bhost.R;

@SuppressWarnings("unused")
public final class GlobalSearchHeaderHolder {

    final GlobalSearchAdapter adapter;
    public final TextView buttonView;
    public final View headerView;

    public GlobalSearchHeaderHolder(GlobalSearchAdapter adapter, View view) {
        this.adapter = adapter;
        buttonView = (TextView) view.findViewById(R.id.button_global_search_header);
        headerView = view.findViewById(R.id.header_search);
    }
}
