/*
 * Configures the trending boast list for the all-boasts screen: the static factory builds the
 * instance and its argument bundle, and view creation logs a screen view before handing off to the
 * parent.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

public final class AllBoastFragment extends TrendingBoastListFragment {

    /**
     * A null title is left out of the bundle, while pictureUrl is put even when null; the context
     * goes straight into the instance field rather than through the arguments.
     */
    public static AllBoastFragment newInstance(String title, String pictureUrl, Context baseContext){
        AllBoastFragment allBoastFragment = new AllBoastFragment();
        allBoastFragment.context = baseContext;
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentId", 1);
        bundle.putInt("hardCoded", 0);
        if(title != null){
            bundle.putString("title", title);
        }
        bundle.putString("pictureUrl", pictureUrl);
        allBoastFragment.setArguments(bundle);
        return allBoastFragment;
    }
    @Override
    protected final void setupEmptyView(ViewGroup viewGroup) {

    }

    @Override
    protected final Integer getEmptyLayoutId() {
        return R.layout.empty_view_default;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.trackScreen("All Boast Screen");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
