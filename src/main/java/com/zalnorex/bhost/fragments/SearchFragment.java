/*
 * Shows server search results for one kind of content, chosen by the searchType argument. onCreate
 * reads the query and type, sets the query hint and uses the type as the loader id. onViewCreated
 * builds the adapter and header, then requests page 1. Pages go out through loadResults, and
 * responses come back through the RequestCallback methods. The list rows come from a CursorLoader
 * over the search content table, filtered by a content type derived from the same type value.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseRefreshActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.adapters.SearchResultsAdapter;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.api.request.SearchChannelsRequest;
import com.zalnorex.bhost.api.request.SearchGroupsRequest;
import com.zalnorex.bhost.api.request.SearchStatusesRequest;
import com.zalnorex.bhost.api.request.SearchUsersRequest;
import com.zalnorex.bhost.callbacks.ItemAdapter;
import com.zalnorex.bhost.data.SearchContentColumns;
import com.zalnorex.bhost.util.FollowButtonHandler;
import com.zalnorex.bhost.util.SearchHelper;
import com.zalnorex.bhost.util.SearchIdClickListener;

public final class SearchFragment extends PagedListFragment implements RequestCallback
{
	/**
	 * The arguments are stored under the same keys that onCreate reads back. The types handled
	 * here are 1 to 4.
	 */
	public static SearchFragment newInstance(String searchString, int searchType)
	{
		SearchFragment fragment = new SearchFragment();
		Bundle args = new Bundle();
		args.putString("argSearchString", searchString);
		args.putInt("argSearchType", searchType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Holds the current query and the search menu. It is created in onCreate, and every later
	 * lifecycle method uses it without a null check.
	 */
	SearchHelper searchHelper;

	private int searchType = -1; // Search type argument: 1 boasters, 2 boasts, 3 channels, 4 groups.

	@Override
	public final void onRequestError(int requestCode, int error, Object result, Object params)
	{
		// Only 400 and 422 get a specific toast. Every error code, including these two, is still
		// passed to the superclass.
		switch (error)
		{
			case 400:
				Toast.makeText(getActivity().getApplicationContext(), R.string.error_wrong_page, Toast.LENGTH_SHORT).show();
				break;
			case 422:
				Toast.makeText(getActivity().getApplicationContext(), R.string.error_search_invalid, Toast.LENGTH_SHORT).show();
				break;
		}

		super.onRequestError(requestCode, error, result, params);
	}

	@Override
	public final void onRequestSuccess(int requestCode, Object params)
	{
		// The adapter is null until onViewCreated has run.
		if (adapter != null)
		{
			((SearchResultsAdapter) adapter).notifyDataSetChanged();
		}

		if (getActivity() != null)
		{
			((AbstractBaseRefreshActivity) getActivity()).onRefreshComplete();
		}

		super.onRequestSuccess(requestCode, params);
	}

	@Override
	protected final void loadPage(Integer page)
	{
		loadResults(page);
	}

	/**
	 * Requests one page of results for the current query, asking for 20 items per page. The
	 * request class is chosen by searchType, and a type outside 1 to 4 sends nothing although the
	 * refresh has already started.
	 */
	final void loadResults(Integer p)
	{
		((AbstractBaseRefreshActivity) getActivity()).onRefreshStart();

		// Writing the current query back into the arguments means a recreated fragment starts with
		// the latest text, because a fragment keeps its arguments when it is recreated.
		getArguments().putString("argSearchString", searchHelper.getQuery());
		// foremost stays true for a null page or page 1 and is false for any later page. For
		// example, p = 3 gives false.
		boolean foremost = true;
		if (p != null)
		{
			if (p != 1)
			{
				foremost = false;
			}
		}

		if (searchType == 1)
		{
			// A boaster search passes null for both extra user filters. The picker screen, by
			// contrast, may set filterRules.
			Boolean followedByMe = null;
			Boolean filterRules = null;

			SearchUsersRequest.send(getActivity().getApplicationContext(), this, foremost, searchHelper.getQuery(), followedByMe, filterRules, p, 20);
		}
		else if (searchType == 2)
		{
			SearchStatusesRequest.send(getActivity().getApplicationContext(), this, foremost, searchHelper.getQuery(), p, 20);
		}
		else if (searchType == 3)
		{
			SearchChannelsRequest.send(getActivity().getApplicationContext(), this, foremost, searchHelper.getQuery(), p, 20);
		}
		else if (searchType == 4)
		{
			SearchGroupsRequest.send(getActivity().getApplicationContext(), this, foremost, searchHelper.getQuery(), p, 20);
		}
	}

	@Override
	protected final int getRefreshColor()
	{
		return Color.YELLOW;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		searchHelper = new SearchHelper((android.support.v4.app.FragmentActivity) getActivity());
		// Editor actions from the search field are routed back to this fragment through
		// SearchHelperEditorActionListener.
		searchHelper.editorActionListener = new SearchHelperEditorActionListener(this);

		try
		{
			// If arguments have been set up, read them in and override whatever default values were set.
			if (getArguments() != null)
			{
				searchType = getArguments().getInt("argSearchType", -1);
				searchHelper.setQuery(getArguments().getString("argSearchString", ""));
			}

			// The exception is caught right below, so a missing type only prints a stack trace and
			// skips setHasOptionsMenu. The fragment then continues with searchType -1 and a null
			// hint.
			if (searchType == -1)
			{
				// We haven't received any search type information to proceed with.
				throw new Exception(getActivity().getApplicationContext().getResources().getString(R.string.error_no_search_type));
			}

			// Use custom menu layout.
			setHasOptionsMenu(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		searchHelper.queryHint = getSearchHintForType();
		// The loader id equals the search type, which onCreateLoader turns into a content type
		// filter. It is set before super.onCreate runs.
		loaderId = searchType;

		super.onCreate(savedInstanceState);
	}

	/**
	 * Maps the loader id to a contentType value: 1 gives 8, 2 gives 2048, 3 gives 4 and 4 gives
	 * 32768. Any other id leaves contentType at -1, so the loader has no selection and returns
	 * every row of the search content table.
	 */
	@Override
	public final Loader onCreateLoader(int id, Bundle bundle)
	{
		CursorLoader cursorLoader = new CursorLoader(getActivity());

		cursorLoader.setUri(SearchContentColumns.searchContentUri);
		cursorLoader.setProjection(SearchContentColumns.projection);
		int contentType = -1;
		if (id == 2)
		{
			contentType = 2048;
		}
		else if (id == 3)
		{
			contentType = 4;
		}
		else if (id == 1)
		{
			contentType = 8;
		}
		else
		{
			if (id == 4)
			{
				contentType = 32768;
			}
		}

		if (contentType >= 0)
		{
			cursorLoader.setSelection("contentType=?");
			cursorLoader.setSelectionArgs(new String[] {Integer.toString(contentType)});
		}

		return cursorLoader;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		searchHelper.setupSearchMenu(menu, inflater);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public final void onResume()
	{
		if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity)
		{
			((AbstractBaseWithFloatingButtonActivity) getActivity()).showFloatingButton();
		}

		super.onResume();
	}

	@Override
	public final void onStop()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard when the fragment stops, but only if some view has focus and is
		// attached to a window, because hideSoftInputFromWindow needs that window token.
		if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null)
		{
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
		super.onStop();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		listView = (ListView) view.findViewById(R.id.list_view_search_results);
		adapter = new SearchResultsAdapter(getActivity().getApplicationContext(), new String[] {},
										   new int[] {});
		((SearchResultsAdapter) adapter).searchType = searchType;
		// Only boaster and boast searches get an item handler: follow buttons for type 1 and ID
		// click handling for type 2. Channel and group rows get none.
		switch (searchType)
		{
			case 1:
				((SearchResultsAdapter) adapter).setItemHandler(new FollowButtonHandler(getActivity()));
				break;
			case 2:
				((SearchResultsAdapter) adapter).setItemHandler(new SearchIdClickListener(getActivity()));
				break;
		}

		// The header is added before setAdapter below, which is the order ListView requires on
		// older Android versions.
		LinearLayout headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.header_search, null, false);
		((ListView) listView).addHeaderView(headerView);
		TextView headerTitleTextView = (TextView) view.findViewById(R.id.text_view_search_title);

		if (searchType == 2)
		{
			headerTitleTextView.setText(R.string.search_boasts_title);
		}
		else if (searchType == 1)
		{
			headerTitleTextView.setText(R.string.search_boasters_title);
		}
		else if (searchType == 3)
		{
			headerTitleTextView.setText(R.string.search_channels_title);
		}
		else
		{
			if (searchType == 4)
			{
				headerTitleTextView.setText(R.string.search_groups_title);
			}
		}

		searchHelper.setAdapter((ItemAdapter) adapter);

		listView.setAdapter((ListAdapter) adapter);
		// The search helper receives row clicks as well as the adapter.
		listView.setOnItemClickListener(searchHelper);

		// Only boast searches connect the player, while onDestroyView disconnects it for every
		// type.
		if (searchType == 2)
		{
			searchHelper.connectPlayer();
		}

		// Page 1 is requested only after the adapter and list are in place, since the success
		// callback notifies that adapter.
		loadResults(1);

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public final void onDestroyView()
	{
		searchHelper.disconnectPlayer();
		super.onDestroyView();
	}

	/**
	 * Returns the hint text for searchType 1 to 4, or null for any other value.
	 */
	private CharSequence getSearchHintForType()
	{
		switch (searchType)
		{
			case 1:
				return getText(R.string.search_boasters_hint);
			case 2:
				return getText(R.string.search_boasts_hint);
			case 3:
				return getText(R.string.search_channels_hint);
			case 4:
				return getText(R.string.search_groups_hint);
		}
		return null;
	}
}
