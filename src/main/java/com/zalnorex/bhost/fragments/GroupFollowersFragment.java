/*
 * Lists the followers of one group given by a "groupId" argument. onCreate builds the followers
 * URL and uses it as a source key, deleting locally stored profiles under that key before the
 * superclass sets up. loadPage submits a paged API request with this fragment as callback. The
 * cursor loader reads stored profiles whose source equals that key, in ascending ordering, and
 * hands the cursor to the adapter. Callbacks for request id 870000000 hide the loading indicator,
 * and errors also show a toast.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.GroupFollowersUrls;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Fragment that displays the followers of a group
 * 
 */
public final class GroupFollowersFragment extends RelationshipsFragment {
	private Long	groupId;
	private String	source;

	public GroupFollowersFragment() {
	}

	/**
	 * groupId must be non-null, because putLong takes a primitive long and unboxing null throws.
	 */
	public static GroupFollowersFragment followBoaster(final Long groupId) {
		final GroupFollowersFragment fragment = new GroupFollowersFragment();
		final Bundle b = new Bundle();
		b.putLong("groupId", groupId);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void loadPage(final int newPage) {
		if (getActivity() != null) {
			showLoading(true);
			final Context app = getActivity().getApplicationContext();
			final Long id = groupId;
			final Integer page = newPage;
			final Integer perPage = 20;
			final String url = GroupFollowersUrls.followersUrl(id);
			// task id matched in the request callbacks below
			final ApiRequest request = new ApiRequest(url, 870000000, 1, true);
			// Page 1 is flagged as the first page and sends no page parameter; newPage 3 adds page
			// "3" next to per_page "20".
			if (page != null && page.intValue() != 1) {
				request.addParameter("page", page.toString());
			} else {
				request.firstPage = true;
			}
			if (perPage != null) {
				request.addParameter("per_page", perPage.toString());
			}
			// The group id travels with the request as its payload.
			request.payload = id;
			request.callback = this;
			RequestManager.getInstance(app).submit(request);
		}
	}

	@Override
	protected void setupHeader(final ViewGroup headerView) {
		// NOP
	}

	@Override
	protected Integer getHeaderLayoutId() {
		return R.layout.empty_view_user_list;
	}

	@Override
	protected void onBeforeInflate() {
		// Adds an empty header view to the list.
		final View header = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.empty_header, null);
		listView.addHeaderView(header);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		if (getArguments() != null) {
			groupId = getArguments().getLong("groupId");
		}

		// source must be set here, before any loader is created, because onCreateLoader puts it in
		// the selection.
		source = GroupFollowersUrls.followersUrl(groupId);
		// Clears profiles cached under this source, so the list starts without results from an
		// earlier visit.
		UserProfile.deleteBySource(getActivity().getApplicationContext(), source);
		category = "Group Followers";
		label = category;

		super.onCreate(savedInstanceState);
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		final var groupFollowersUri = UserColumns.userSourceUri;
		final var loader = new CursorLoader(this.getActivity().getApplicationContext());
		loader.setUri(groupFollowersUri);
		loader.setProjection(UserColumns.sourceProjection);
		// Matches the source column against the followers URL, quoted inline in the selection
		// string.
		loader.setSelection("source" + " = " + "\"" + source + "\"");
		loader.setSortOrder("userSource.ordering ASC");
		return loader;
	}

	@Override
	public void onLoadFinished(final Loader loader, final Object cursor) {
		var usersCursor = (Cursor) cursor;
		int loaderId = loader.getId();
		switch (loaderId) {
		// Only the loader whose id is getLoaderId's value swaps the adapter's cursor; other
		// loaders are ignored.
		case R.id.tag_group_followers:
			adapter.changeCursor(usersCursor);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		// Drops the cursor so the adapter stops using data the loader is releasing.
		adapter.changeCursor(null);
	}

	@Override
	public void onRequestSuccess(final int requestId, final Object result) {
		// The superclass handles the result first; this fragment then hides the loading indicator
		// for its own request.
		super.onRequestSuccess(requestId, result);

		switch (requestId) {
		case 870000000:
			showLoading(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError(final int requestId, final int error, final Object arg1, final Object arg2) {
		// For this fragment's request: hide loading, toast a no-network message for error 10012 or
		// a default error message otherwise, then defer to the superclass. Other request ids go
		// straight to the superclass.
		switch (requestId) {
		case 870000000:
			showLoading(false);
			switch (error) {
			case 10012:
				Toast.makeText(getActivity().getApplicationContext(), R.string.no_network_available, Toast.LENGTH_SHORT).show();
				super.onRequestError(requestId, error, arg1, arg2);
				break;
			default:
				Toast.makeText(getActivity().getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
				super.onRequestError(requestId, error, arg1, arg2);
				break;
			}
			break;
		default:
			super.onRequestError(requestId, error, arg1, arg2);
			break;
		}
	}

	@Override
	public int getLoaderId() {
		return R.id.tag_group_followers;
	}

	@Override
	public void onResume() {
		// The screen is tracked, the floating button refreshed when the host supports it, and the
		// title set before super.onResume runs.
		AnalyticsTracker.trackScreen("Group Followers Screen");
		if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
			((AbstractBaseWithFloatingButtonActivity) getActivity()).refreshFloatingButton();
		}
		if (getActivity() != null && getActivity().getActionBar() != null) {
			getActivity().getActionBar().setTitle(this.getString(R.string.menu_title_group_followers));
		}
		super.onResume();
	}
}
