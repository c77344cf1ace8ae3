package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.EditStreamActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.api.request.ChannelRequests;
import com.zalnorex.bhost.data.Channel;
import com.zalnorex.bhost.data.ChannelColumns;

/**
 * List of the streams (channels) of the user.
 * A tap opens the stream, a long tap edits it; the header makes a new one.
 */
public final class StreamsFragment extends PagedListFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Set in onCreateView. It is shown whenever the list has no rows.
	 */
	private View emptyView;

	/**
	 * Create new instance
	 *
	 * @return New instance of fragment
	 */
	public static StreamsFragment newInstance() {
		StreamsFragment fragment = new StreamsFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public void onCursorLoaded(final Loader loader, final Cursor data) {
		// A null cursor counts as empty, like a cursor with zero rows.
		if (data != null && data.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		super.onCursorLoaded(loader, data);
	}

	/**
	 * Page 1 and null are both sent as no page. Any other page is sent as given, for example 3
	 * stays 3. The page size comes from pageSize.
	 */
	@Override
	protected void loadPage(final Integer page) {
		// the first page replaces every stored stream
		Integer requestedPage = (page != null && page.intValue() != 1) ? page : null;
		ChannelRequests.send(getActivity().getApplicationContext(), this, requestedPage,
				Integer.valueOf(pageSize));
	}

	@Override
	protected int getRefreshColor() {
		return getResources().getColor(R.color.yellow);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		trackingLabel = "Streams";
		analyticsLabel = "Streams";
		// Each cell binds only the channel name. The adapter starts without a cursor.
		adapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.cell_stream,
				new String[] { ChannelColumns.NAME }, new int[] { R.id.textview_name });
		reload();
		super.onCreate(savedInstanceState);
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		// The id argument is ignored, so every loader id gets the same query: all channels,
		// ordered by position.
		CursorLoader cursorLoader = new CursorLoader(getActivity().getApplicationContext());
		cursorLoader.setUri(ChannelColumns.channelUri);
		cursorLoader.setProjection(ChannelColumns.projection);
		cursorLoader.setSortOrder("position ASC");
		return cursorLoader;
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_groups, container, false);
		// the new stream button, above the list
		View newStreamHeader = inflater.inflate(R.layout.header_new_stream, (ViewGroup) v, false);
		newStreamHeader.setOnClickListener(new NewStreamClickListener(this));
		((ViewGroup) v).addView(newStreamHeader, 0);

		this.emptyView = v.findViewById(R.id.linearLayout_empty);
		this.listView = (ListView) v.findViewById(android.R.id.list);
		this.listView.setAdapter((ListAdapter) adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		// Started after the adapter is attached to the list.
		getLoaderManager().initLoader(R.id.loader_studio_streams, null, this);

		return v;
	}

	@Override
	public void onItemClick(
			final AdapterView<?> adapterView,
			final View view,
			final int position,
			final long id) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Stream", null);

		Intent intent = new Intent(getActivity(), HomeActivity.class);
		intent.setAction("com.zalnorex.boast.ACTION_STREAM");
		// For a cursor adapter the id is the row's _id value, and it is passed on as the stream
		// id.
		intent.putExtra("extraStreamId", id);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(
			final AdapterView<?> adapterView,
			final View view,
			final int position,
			final long id) {
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Edit", null);

		// getItem returns the adapter's cursor moved to this position.
		Channel channel = Channel.fromCursor((Cursor) ((SimpleCursorAdapter) adapter).getItem(position));
		Intent streamIntent = new Intent(getActivity(), EditStreamActivity.class);
		streamIntent.setAction("action.edit.reStream");
		streamIntent.putExtra("extraIdChannel", channel.channelId);
		streamIntent.putExtra("extraName", channel.name);
		// 9876 is matched in onActivityResult, where only RESULT_OK triggers a reload.
		startActivityForResult(streamIntent, 9876);
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9876 && resultCode == Activity.RESULT_OK) {
			reload();
		}
	}

	@Override
	public void onResume() {
		if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
			((AbstractBaseWithFloatingButtonActivity) getActivity()).refreshFloatingButton();
		}
		AnalyticsTracker.trackScreen("Streams Screen");
		super.onResume();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// onCreateView sets listView before this runs. The empty view reflects the current count
		// until the next cursor arrives.
		if (this.listView.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		super.onViewCreated(view, savedInstanceState);
	}
}
