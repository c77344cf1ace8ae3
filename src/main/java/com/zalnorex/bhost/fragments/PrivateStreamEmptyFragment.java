/*
 * Variant of TrendingBoastListFragment. Its factory fills the argument bundle (fragmentId,
 * hardCoded, optional title and pictureUrl) and stores the given context on the fragment, and its
 * empty state uses its own layout with the private-stream message.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnorex.bhost.R;

public final class PrivateStreamEmptyFragment extends TrendingBoastListFragment {

    public static PrivateStreamEmptyFragment newInstance(String title, String url, Context context) {
        PrivateStreamEmptyFragment fragment = new PrivateStreamEmptyFragment();
        fragment.context = context;
        Bundle data = new Bundle();
        data.putInt("fragmentId", 1);
        data.putInt("hardCoded", 9);
        // Without a title, the key is left out of the bundle instead of holding null.
        if (title != null) {
            data.putString("title", title);
        }
        data.putString("pictureUrl", url);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void setupEmptyView(ViewGroup contentView) {
        TextView textView = (TextView) emptyView.findViewById(R.id.TextView_empty);
        textView.setText(R.string.empty_view_private_stream);
    }

    @Override
    protected Integer getEmptyLayoutId() {
        return R.layout.empty_view_private_stream;
    }
}
