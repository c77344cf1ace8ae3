/*
 * Extends the boast stream with a horizontal trending bar above the list, fed by a second cursor
 * loader over trending rows. newInstance sets hardCoded 1, so the main list is served by the
 * inherited tips request. onViewCreated builds the bar, starts the trending loader and, once the
 * stored trending delay has passed, submits a trending request. A successful response stores a new
 * ten-minute delay. loadCursor and onCreateLoader route the trending loader to the bar and every
 * other loader to the parent.
 */
package com.zalnorex.bhost.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.adapters.TrendingAdapter;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.TrendingColumns;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.widgets.AutoScrollHorizontalListView;

import java.util.Date;

@SuppressWarnings("deprecation")
public class TrendingBoastListFragment extends BoastStreamFragment {

	private AutoScrollHorizontalListView trendingBar;
	TrendingAdapter trendingAdapter;

	public static TrendingBoastListFragment newInstance(String title, String pictureUrl, Context context) {
		TrendingBoastListFragment fragment = new TrendingBoastListFragment();

		fragment.context = context;

		Bundle args = new Bundle();
		args.putInt("fragmentId", 1);
		args.putInt("hardCoded", 1);
		if (title != null)
			args.putString("title", title);
		args.putString("pictureUrl", pictureUrl);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_boast_list_with_trending, container, false);
	}

	@Override
	public void onRequestSuccess(int requestId, Object object) {
		// The trending response is fully handled here; every other id goes to the parent, after
		// progress is cleared when the activity supports refresh callbacks.
		if (getActivity() != null) {
			if (getActivity() instanceof RefreshCallbacks) {
				((AbstractBaseWithOldImageActivity) getActivity()).hideProgressDialog();
				((RefreshCallbacks) getActivity()).onRefreshComplete();
			}

			if (requestId == 480000000) {
				// 10 * 60 * 1000 is 600000 ms, ten minutes, stored under the trendingBar key that
				// onViewCreated reads back.
				BoastPreferences.getInstance(getActivity().getApplicationContext()).setDelayedTime("trendingBar", 10 * 60 * 1000);
			}

			else
				super.onRequestSuccess(requestId, object);
		}
	}

	@Override
	public void loadCursor(Loader loader, Cursor data) {
		switch (loader.getId()) {
		case R.id.loader_trending:
			trendingAdapter.changeCursor(data);
			// An empty result hides the bar so no blank strip remains above the list.
			if (data.getCount() == 0) {
				trendingBar.setVisibility(View.GONE);
			} else {
				trendingBar.setVisibility(View.VISIBLE);
			}

			break;
		default:
			super.loadCursor(loader, data);
			break;
		}
	}

	@Override
	protected void addListHeader() {
		// Replaces the parent's step: no list header is added, only the scroll listener.
		attachScrollListener();
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void clearActivityProgress() {
		if (getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) getActivity()).setRefreshColor(getResources().getColor(R.color.blue));
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;

		switch (id) {
		case R.id.loader_trending:
			// No selection or sort order is set, so every stored trending row is loaded.
			loader = new CursorLoader(getActivity().getApplicationContext());

			((CursorLoader) loader).setUri(TrendingColumns.trendingUri);
			((CursorLoader) loader).setProjection(TrendingColumns.projection);

			break;

		default:
			loader = super.onCreateLoader(id, args);
		}

		return loader;
	}

	@Override
	public void onDestroyView() {
		// Order matters: the loader goes first, because loadCursor uses the adapter field that is
		// set to null next.
		getLoaderManager().destroyLoader(R.id.loader_trending);
		trendingBar.setAdapter(null);
		trendingAdapter = null;
		super.onDestroyView();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadCursor(loader, (Cursor) data);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		trendingBar = (AutoScrollHorizontalListView) view.findViewById(R.id.hlv_trending_bar);
		trendingAdapter = new TrendingAdapter(getActivity().getApplicationContext());

		// initLoader reuses an existing trending loader when the view is created again, rather
		// than restarting it.
		getLoaderManager().initLoader(R.id.loader_trending, null, this);

		trendingBar.setAdapter(trendingAdapter);
		trendingBar.scrollBy(1, 1);

		trendingBar.setOnItemClickListener(new TrendingItemClickListener(this));

		// The stored value is read as a time in milliseconds; a request goes out once the current
		// time is at or past it.
		cacheExpiry = new Date(BoastPreferences.getInstance(getActivity()).getLongPreference("trendingBar"));
		Date currentTime = new Date();

		// Refresh the trending bar once its cache delay has expired
		if (currentTime.compareTo(cacheExpiry) >= 0) {
			FragmentActivity activity = (FragmentActivity) getActivity();
			String trendingUrl = RequestManager.getBaseUrl() + "statuses/trending.json";
			// Request id 480000000 is the one onRequestSuccess matches to store the next delay;
			// the callback is set before submitting so that the response reaches this fragment.
			ApiRequest apiTrendingRequest = new ApiRequest(trendingUrl, 480000000, 1, true);
			apiTrendingRequest.callback = this;
			RequestManager.getInstance(activity).submit(apiTrendingRequest);
		}

	}
}
