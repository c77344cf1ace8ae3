/*
 * Lets the user pick boasters from search results and returns the chosen user IDs to the calling
 * activity. onCreate reads the query, picker type and all-followers flag. It then creates a
 * UserPickerAdapter that shares the selectedIds set, so onItemClick and the adapter work on one
 * set. Pages are requested through SearchUsersRequest, and rows come from a CursorLoader over user
 * entries. The submit button sends the set and the flag back as the activity result.
 */
package com.zalnorex.bhost.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.UserPickerAdapter;
import com.zalnorex.bhost.api.request.SearchUsersRequest;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.SearchContentColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.util.LinkedHashSet;

import org.jraf.android.backport.switchwidget.Switch;

public final class SearchPickerFragment extends PagedListFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public static SearchPickerFragment newInstance(String searchString, int pickerType, boolean allFollowers)
	{
		SearchPickerFragment fragment = new SearchPickerFragment();
		Bundle args = new Bundle();
		args.putString("argSearchString", searchString);
		args.putInt("argPickerType", pickerType);
		args.putBoolean("argAllFollowers", allFollowers);
		fragment.setArguments(args);
		return fragment;
	}

	// Selected boaster IDs, shared with the picker adapter.
	public LinkedHashSet<Long> selectedIds = new LinkedHashSet<Long>();

	private int pickerType;
	String searchString;
	/**
	 * Starts from the argument and is returned by submit as allFollowersChecked.
	 */
	boolean allFollowers;

	@Override
	public final void onRequestError(int requestCode, int error, Object result, Object params)
	{
		// Only 400 and 422 show a toast, and every error still reaches the superclass.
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
	protected final void loadPage(Integer p)
	{
		// The refresh start is signalled only when the host activity implements RefreshCallbacks.
		if (getActivity() != null && getActivity() instanceof RefreshCallbacks)
		{
			((RefreshCallbacks) getActivity()).onRefreshStart();
		}

		// The current query is written into the arguments and the adapter, so both match the
		// request about to be sent.
		getArguments().putString("argSearchString", searchString);
		((UserPickerAdapter) adapter).searchQuery = searchString;

		// foremost is true only for a null page or page 1. For example, page 2 gives false.
		boolean foremost = true;
		if (p != null)
		{
			if (p != 1)
			{
				foremost = false;
			}
		}

		// Picker types 1 and 2 always send filterRules true. Types 0 and 3 send true only for an
		// empty query and null otherwise; for example, type 0 with "abc" sends null. Any other
		// type returns without sending a request.
		switch (pickerType)
		{
			case 0:
				Boolean filterRules = null;
				if (searchString.equals(""))
				{
					filterRules = true;
				}

				SearchUsersRequest.send(getActivity().getApplicationContext(), this, foremost, searchString, null, filterRules, p, 20);
				break;
			case 1:
				SearchUsersRequest.send(getActivity().getApplicationContext(), this, foremost, searchString, null, true, p, 20);
				break;
			case 2:
				SearchUsersRequest.send(getActivity().getApplicationContext(), this, foremost, searchString, null, true, p, 20);
				break;
			case 3:
				Boolean mask = null;
				if (searchString.equals(""))
				{
					mask = true;
				}

				SearchUsersRequest.send(getActivity().getApplicationContext(), this, foremost, searchString, null, mask, p, 20);
				break;
			default:
				return;
		}
	}

	@Override
	protected final int getRefreshColor()
	{
		return Color.YELLOW;
	}

	@Override
	public final void onClick(View v)
	{
		// Submit returns the adapter's selected ID set, which is the selectedIds object itself,
		// plus the all-followers flag as RESULT_OK, and then closes the activity. Cancel closes it
		// without calling setResult.
		switch (v.getId())
		{
			case R.id.submit:
				AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Done", null);

				Intent i = new Intent();
				// The LinkedHashSet is put in as a Serializable extra and keeps the order in which
				// the IDs were selected.
				i.putExtra("selectedBoastersIds", ((UserPickerAdapter) adapter).selectedUserIds);
				i.putExtra("allFollowersChecked", allFollowers);
				getActivity().setResult(Activity.RESULT_OK, i);
				getActivity().finish();
				break;
			case R.id.cancel:
				getActivity().finish();
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Stored boast type records are cleared each time the fragment is created, if an activity
		// is attached.
		if (getActivity() != null)
		{
			UserProfile.clearBoastTypeRecords(getActivity().getApplicationContext());
		}

		try
		{
			// Without arguments, searchString stays null and pickerType stays 0.
			if (getArguments() != null)
			{
				searchString = getArguments().getString("argSearchString", "");
				pickerType = getArguments().getInt("argPickerType", -1);
				allFollowers = getArguments().getBoolean("argAllFollowers", false);
			}

			setHasOptionsMenu(true);
			adapter = new UserPickerAdapter(getActivity().getApplicationContext(), new String[] {},
											new int[] {}, this);
			// The loader id is fixed at 1, and onCreateLoader builds the same query whatever the
			// id. The adapter is then given selectedIds itself, not a copy.
			loaderId = 1;

			((UserPickerAdapter) adapter).filterMode = pickerType;
			((UserPickerAdapter) adapter).searchQuery = searchString;
			((UserPickerAdapter) adapter).selectedUserIds = selectedIds;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public final Loader onCreateLoader(int i, Bundle bundle)
	{
		// Ignores the loader id and always loads rows of contentType 8, ordered by serverOrder.
		// The search screen uses the same value for boasters.
		CursorLoader cursorLoader = new CursorLoader(getActivity());

		cursorLoader.setUri(SearchContentColumns.searchContentUri);
		cursorLoader.setProjection(SearchContentColumns.projection);
		cursorLoader.setSelection("contentType=?");
		cursorLoader.setSelectionArgs(new String[] {Integer.toString(8)});
		cursorLoader.setSortOrder("serverOrder");

		return cursorLoader;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The submit and cancel buttons live in a form inflated without a parent. The form becomes
		// the action bar's custom view, replacing the title and home. With no action bar, the form
		// is never attached.
		View headerForm = inflater.inflate(R.layout.include_header_form, null);

		Button submit = (Button) headerForm.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		Button cancel = (Button) headerForm.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setCustomView(headerForm);
		}

		View layout = inflater.inflate(R.layout.fragment_boaster_picker, container, false);

		return layout;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId)
	{
		// Reads the user ID from the contentID column of the clicked row's cursor and toggles it
		// in the shared selection set. The list is then redrawn so the rows show the new
		// selection.
		Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
		Long userId = cursor.getLong(cursor.getColumnIndex("contentID"));
		if (((UserPickerAdapter) adapter).selectedUserIds.contains(userId))
		{
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Unselect Boaster", null);

			// Remove from the selection if the item is clicked on while being selected.
			((UserPickerAdapter) adapter).selectedUserIds.remove(userId);
		}
		else
		{
			// Add to the selection if not yet part of it.
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Select Boaster", null);

			((UserPickerAdapter) adapter).selectedUserIds.add(userId);
		}
		((UserPickerAdapter) adapter).notifyDataSetChanged();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		listView = (ListView) view.findViewById(R.id.list_view_picker_results);
		listView.setAdapter((ListAdapter) adapter);
		listView.setOnItemClickListener(this);

		// Page 1 is requested as soon as the list has its adapter.
		loadPage(1);

		Switch broadCastPickerSwitch = (Switch) view.findViewById(R.id.switch_all_followers);
		// Types 2 and 3 hide the all-followers row. The other types wire the switch to
		// AllFollowersCheckListener and set it from the argument.
		if (pickerType == 3 || pickerType == 2)
		{
			View allFollowers = view.findViewById(R.id.linear_layout_all_followers);

			allFollowers.setVisibility(View.GONE);
		}
		else
		{
			broadCastPickerSwitch.setOnCheckedChangeListener(new AllFollowersCheckListener(this));
			broadCastPickerSwitch.setChecked(allFollowers);
		}

		EditText editTextSearch = (EditText) view.findViewById(R.id.edit_text_search);
		// Editor actions on the search field go to SearchEditorActionListener with this fragment.
		editTextSearch.setOnEditorActionListener(new SearchEditorActionListener(this));
		super.onViewCreated(view, savedInstanceState);
	}
}
