/*
 * Holds the name text view of one trending row, together with the adapter that created it.
 */
package com.zalnorex.bhost.adapters;

import android.view.View;
import android.widget.TextView;

import com.zalnorex.bhost.R;

final class TrendingHolder {

    final TextView nameView;

    final TrendingAdapter adapter;

    public TrendingHolder(TrendingAdapter adapter, View view) {
        this.adapter = adapter;
        this.nameView = (TextView) view.findViewById(R.id.name);
    }
}
