/*
 * Sets up a TrendingBoastListFragment for the user's network. newInstance puts fragmentId 1 and
 * hardCoded 7 in the arguments, adds the title when one is given and the picture URL, and keeps
 * the passed context on the fragment. The overrides supply the network empty layout, attach
 * BoastersSuggestionClickListener to its suggestions area, and log the screen when the view is
 * built.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

public final class MyNetworkFragment extends TrendingBoastListFragment {
    public static MyNetworkFragment newInstance(String title, String pictureUrl, Context context) {
        MyNetworkFragment fragment = new MyNetworkFragment();
        fragment.context = context;

        Bundle args = new Bundle();
        args.putInt("fragmentId", 1);
        args.putInt("hardCoded", 7);

        // A null title is left out of the arguments, while pictureUrl is stored even when null.
        if (title != null)
            args.putString("title", title);

        args.putString("pictureUrl", pictureUrl);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final void setupEmptyView(ViewGroup viewGroup) {
        View boasterSuggestionsEmptyView = viewGroup.findViewById(
                R.id.linear_layout_boasters_to_follow);

        boasterSuggestionsEmptyView.setOnClickListener(
                new BoastersSuggestionClickListener(this));
    }

    @Override
    protected final Integer getEmptyLayoutId() {
        return R.layout.empty_view_my_network;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.trackScreen("My Network Screen");

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
