/*
 * Opens the details of a tapped trending boast by sending HomeActivity an intent with the
 * boast-details action, the boast id from the adapter's cursor row and autoPlay set. It reads
 * trendingAdapter from the fragment at click time, so the adapter must still be set, which
 * onDestroyView ends by setting it to null.
 */
package com.zalnorex.bhost.fragments;

import android.content.Intent;
import android.database.Cursor;

import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import it.sephiroth.android.library.widget.AdapterView;

final class TrendingItemClickListener implements AdapterView.OnItemClickListener {
	final TrendingBoastListFragment trendingFragment;

	TrendingItemClickListener(TrendingBoastListFragment f) {
		trendingFragment = f;
	}

	@Override
	public final void onItemClick(int position) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Trending Boast", null);
		Cursor c = (Cursor) trendingFragment.trendingAdapter.getItem(position);
		long boastId = c.getLong(c.getColumnIndex("id"));
		
		Intent boastDetailIntent = new Intent(trendingFragment.getActivity(), HomeActivity.class);
		boastDetailIntent.setAction("com.zalnorex.boast.ACTION_BOAST_DETAILS");
		boastDetailIntent.putExtra("boastId", boastId);
		boastDetailIntent.putExtra("autoPlay", true);
		trendingFragment.startActivity(boastDetailIntent);
	}
}
