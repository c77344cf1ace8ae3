/*
 * Shows the current user's favorite boasts by reusing the trending boast list with its own
 * arguments, its own empty layout and its own screen tracking.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Fragment representing the boast favorites list of the currently logged user.
 */
public final class MyFavoritesFragment extends TrendingBoastListFragment {
    /**
     * Instantiates the fragment with an optional title and a picture URL.
     * 
     * @return The new MyFavoritesFragment.
     */
    public static MyFavoritesFragment newInstance(String title, String pictureUrl, Context context) {

        MyFavoritesFragment frag = new MyFavoritesFragment();

        // The given context is kept on the inherited context field and is not put into the
        // arguments bundle.
        frag.context = context;
        Bundle args = new Bundle();
        args.putInt("fragmentId", 1);
        args.putInt("hardCoded", 2);
        // The title is added only when it is given, while pictureUrl is always stored, even when
        // it is null.
        if (title != null) {
            args.putString("title", title);
        }
        args.putString("pictureUrl", pictureUrl);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected Integer getEmptyLayoutId() {
        return R.layout.empty_view_my_favorite;
    }

    /**
     * The favorites empty layout needs no extra setup, so this hook stays empty.
     */
    @Override
    protected void setupEmptyView(ViewGroup v) {
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Tracked each time the view is built, before the parent creates it.
        AnalyticsTracker.trackScreen("My Favorites Screen");
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
