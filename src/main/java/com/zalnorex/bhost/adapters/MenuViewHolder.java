/*
 * Caches the menu_title TextView of one menu row, so MenuAdapter can relabel a recycled row
 * without searching it again.
 */
package com.zalnorex.bhost.adapters;

import android.view.View;
import android.widget.TextView;

import com.zalnorex.bhost.R;

final class MenuViewHolder {

    final MenuAdapter adapter;
    final TextView titleView;

    public MenuViewHolder(MenuAdapter adapter, View view) {
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.menu_title);
    }
}
