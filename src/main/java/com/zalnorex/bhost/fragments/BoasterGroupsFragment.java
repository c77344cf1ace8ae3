/*
 * Lists the groups of one boaster from local rows whose source column equals that boaster's groups
 * URL, requested page by page from the server. onCreate clears old rows for that source, tells a
 * RefreshCallbacks activity that a refresh has started, calls reload and builds the GroupAdapter.
 * onCreateView then adds a blank header row, attaches the adapter and starts the cursor loader.
 * Each finished load passes through onCursorLoaded, which shows the empty view only for zero rows
 * before handing the cursor to the superclass.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.adapters.GroupAdapter;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.BoastGroupColumns;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.UserGroupsUrls;

/**
 * Boaster groups fragment
 * 
 */
public final class BoasterGroupsFragment extends PagedListFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Id of boaster which groups should be shown
	 */
	private Long boasterId;

	/**
	 * Set in onCreateView; onCursorLoaded and onViewCreated toggle it, so they rely on the view
	 * having been created first.
	 */
	private View emptyView;

	/**
	 * URL source of boaster groups
	 */
	private String source;

	/**
	 * Create new instance
	 * 
	 * @param boasterId
	 *            Id of boaster which groups should be shown
	 * @return New instance of fragment
	 */
	public static BoasterGroupsFragment newInstance(final Long boasterId) {

		BoasterGroupsFragment myFragment = new BoasterGroupsFragment();

		Bundle args = new Bundle();
		// putLong unboxes the argument, so boasterId must not be null.
		args.putLong("boasterId", boasterId);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public void onCursorLoaded(
			final Loader loader,
			final Cursor data) {
		if (data.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		super.onCursorLoaded(loader, data);
	}

	@Override
	protected void loadPage(final Integer page) {
		Context context = getActivity().getApplicationContext();
		Integer perPage = 20;
		String url = UserGroupsUrls.userGroupsUrl(boasterId);
		ApiRequest request = new ApiRequest(url, 910000000, 1, true);
		request.payload = boasterId;
		// only pages after the first one are requested explicitly
		if (page != null && page.intValue() != 1) {
			// For example page 3 adds page=3; a null page or page 1 sends no page parameter and
			// marks the request as the first page instead.
			request.addParameter("page", page.toString());
		} else {
			request.firstPage = true;
		}
		// perPage is fixed at 20, so every request carries per_page=20.
		if (perPage != null) {
			request.addParameter("per_page", perPage.toString());
		}
		request.callback = this;
		RequestManager.getInstance(context).submit(request);
	}

	@Override
	protected int getRefreshColor() {
		return R.color.yellow;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		trackingLabel = "Groups";
		analyticsLabel = "Groups";
		// Without arguments boasterId and source stay null and nothing is cleared or reloaded, but
		// the adapter is still created.
		if (getArguments() != null) {
			this.boasterId = getArguments().getLong("boasterId");
			this.source = UserGroupsUrls.userGroupsUrl(this.boasterId);
			// Old rows for this source are removed before the reload, so stale groups are not
			// mixed with newly fetched ones.
			BoastGroup.deleteBySource(getActivity().getApplicationContext(),
					this.source);
			if (getActivity() != null
					&& getActivity() instanceof RefreshCallbacks) {
				((RefreshCallbacks) getActivity()).onRefreshStart();
			}
			this.reload();
		}
		adapter = new GroupAdapter(getActivity().getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int idLoader, final Bundle args) {
		final Context context = getActivity().getApplicationContext();
		CursorLoader cursorLoader = new CursorLoader(context);
		cursorLoader.setUri(BoastGroupColumns.groupSourceUri);
		cursorLoader.setProjection(BoastGroupColumns.sourceProjection);
		// Only rows of this boaster's source URL are selected, in ascending ordering value.
		cursorLoader.setSelection("source = \"" + source + "\"");
		cursorLoader
				.setSortOrder("groupSource.ordering ASC");

		return cursorLoader;
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_groups, container, false);

		// The header is added as a selectable row, which shifts adapter positions by one in
		// onItemClick.
		View header = inflater.inflate(R.layout.empty_header, null);
		this.emptyView = v.findViewById(R.id.linearLayout_empty);
		this.listView = (ListView) v.findViewById(android.R.id.list);
		((ListView) this.listView).addHeaderView(header, null, true);
		this.listView.setAdapter((ListAdapter) adapter);
		this.listView.setOnItemClickListener(this);
		getLoaderManager().initLoader(R.id.loader_groups, null, this);

		return v;
	}

	@Override
	public void onItemClick(
			final android.widget.AdapterView<?> adapterView,
			final View view,
			final int position,
			final long id) {

		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Group", null);

		// With the one header, list position 0 gives -1 and is ignored, while position 1 maps to
		// adapter item 0.
		int offsetPosition = position - ((ListView) this.listView)
				.getHeaderViewsCount();
		if (offsetPosition < 0) {
			// the blank header row
			return;
		}
		BoastGroup group = BoastGroup
				.fromCursor((Cursor) ((GroupAdapter) adapter)
						.getItem(offsetPosition));
		
		Intent intent = new Intent(getActivity(), HomeActivity.class);
		intent.putExtra("groupId", group.rowId);
		intent.setAction(
	            "com.zalnorex.boast.ACTION_GROUP");
		startActivity(intent);
	}
	
	/**
	 * Routes every finished load through onCursorLoaded, so the empty view is updated before the
	 * superclass handles the cursor.
	 */
	@Override
	public void onLoadFinished(
			final Loader loader,
			final Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	/**
	 * Assumes the host activity is an AbstractBaseWithOldImageActivity, since the cast is
	 * unconditional; the title, floating button and screen tracking are set before super.onResume.
	 */
	@Override
	public void onResume() {
		((AbstractBaseWithOldImageActivity) getActivity())
				.getSupportActionBar()
				.setTitle(R.string.menu_title_groups);
		if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
			((AbstractBaseWithFloatingButtonActivity) getActivity())
					.refreshFloatingButton();
		}
		AnalyticsTracker.trackScreen("Profile Groups Screen");
		super.onResume();
	}

	@Override
	public void onViewCreated(
			final View view,
			final Bundle savedInstanceState) {
		// Sets the empty view's initial state from the list's count before the superclass handles
		// the view.
		if (this.listView.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		super.onViewCreated(view, savedInstanceState);
	}
}
