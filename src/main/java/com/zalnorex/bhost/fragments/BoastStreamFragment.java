/*
 * Shows a paged list of boasts for one stream kind, chosen by the integer listType read from the
 * arguments, over a cursor loader of stored rows filtered by source. onCreate reads the arguments,
 * sets source through initRequestId, and either keeps the cached data or calls loadBoasts.
 * loadBoasts dispatches to the matching request class and stores the source it returns. Responses
 * arrive in onRequestSuccess and onRequestError, which stop progress indicators and reset stored
 * cache delays. Scrolling near the end pages on from the last stored item. requestPending,
 * lastRequestedCount and hasError are shared with BoastListScrollListener.
 */
package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.api.request.ChannelRequests;
import com.zalnorex.bhost.api.request.FavoritesRequests;
import com.zalnorex.bhost.api.request.GroupStatusesRequests;
import com.zalnorex.bhost.api.request.NetworkStreamRequests;
import com.zalnorex.bhost.api.request.PrivateStreamRequests;
import com.zalnorex.bhost.api.request.ProfileStreamRequests;
import com.zalnorex.bhost.api.request.StatusesRequests;
import com.zalnorex.bhost.api.request.TipsRequests;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.preferences.BoastPreferences;

import java.util.Date;

public class BoastStreamFragment extends BoastListFragment {

	/**
	 * Items per page; onListScroll also pages only once the list holds more than this many items.
	 */
	private final int pageSize = 10;
	/**
	 * When above zero, streams of type 5 use channel requests instead of profile stream requests;
	 * EditStreamClickListener loads the channel with it.
	 */
	long channelId;
	String title;
	/**
	 * Set by newInstance and replaced by the application context in onAttach; preferences and most
	 * requests use it.
	 */
	Context context;
	private long groupId;
	private long streamId;
	/**
	 * Stream kind: 8 for a group, 5 for a stream id, otherwise the hardCoded argument. At -1
	 * neither loadBoasts nor initRequestId matches a case.
	 */
	int listType = -1;
	/**
	 * Also serves as the loader id through getLoaderId and initViews.
	 */
	int fragmentId = 0;
	/**
	 * Identifier of the request target, and the value the loader filters stored rows by.
	 */
	String source;
	/**
	 * Set when loadBoasts sends a request and cleared on success; while it stays set,
	 * resumePendingLoad turns loading on.
	 */
	boolean requestPending = false;
	Date cacheExpiry = null;
	Boolean loading;
	/**
	 * List length at which a page was last requested; a full reload resets it to 0.
	 */
	int lastRequestedCount = 0;
	boolean hasError = false;

	/**
	 * Builds the default list with hardCoded 7; without a streamId argument, listType becomes 7,
	 * which loadBoasts serves through NetworkStreamRequests.
	 */
	public static BoastStreamFragment newInstance(String title, String pictureUrl, Context context) {
		BoastStreamFragment fragment = new BoastStreamFragment();

		fragment.context = context;

		Bundle args = new Bundle();
		args.putInt("fragmentId", 1);
		args.putInt("hardCoded", 7);
		if (title != null)
			args.putString("title", title);
		args.putString("pictureUrl", pictureUrl);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Only turns loading on; it never sends a request itself.
	 */
	private void resumePendingLoad() {
		if (requestPending && isVisible()) {
			setLoading(true);
		}
	}

	/**
	 * Returns the stored cache time for the chosen stream kind, or 0 without arguments. Keys are
	 * listType alone or listType_id; for example, streamId 42 reads key 5_42.
	 */
	Long readArguments(Bundle arguments) {
		Long cacheTime = 0L;

		if (arguments != null) {

			if (arguments.containsKey("groupId")) {
				groupId = arguments.getInt("groupId");
				listType = 8;
				cacheTime = BoastPreferences.getInstance(context).getLongPreference(
						Integer.toString(listType) + "_" + groupId);
			}

			if (arguments.containsKey("fragmentId")) {
				fragmentId = arguments.getInt("fragmentId");
			}

			// Runs after the group check, so a streamId or hardCoded argument overrides the
			// listType and cache time set for a group.
			if (arguments.containsKey("streamId")) {
				listType = 5;
				streamId = arguments.getLong("streamId");
				cacheTime = BoastPreferences.getInstance(context).getLongPreference(
						Integer.toString(listType) + "_" + streamId);

			} else if (arguments.containsKey("hardCoded")) {
				listType = arguments.getInt("hardCoded");
				cacheTime = BoastPreferences.getInstance(context).getLongPreference(Integer.toString(listType));
			}

			if (arguments.containsKey("title")) {
				title = arguments.getString("title");
			}

			// A profile list of type 3 starts in the refreshing state.
			if (listType == 3) {
				isRefreshing = true;
			}

		}
		return cacheTime;
	}

	/**
	 * Only the listed request ids record an error and stop progress, and hasError then lets paging
	 * retry at the same list length. The toast for status 10012 and the superclass call apply to
	 * every request id.
	 */
	@Override
	public void onRequestError(int requestId, int httpStatusCode, Object data, Object metaData) {
		switch (requestId) {
		case 140000000:
		case 290000000:
		case 430000000:
		case 490000000:
		case 660000000:
		case 680000000:
		case 780000000:
			hasError = true;
			if (this.isVisible() && this.isAdded()) {
				((AbstractBaseWithOldImageActivity) getActivity()).hideProgressDialog();
			}

			if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
				((RefreshCallbacks) getActivity()).onRefreshComplete();
			}
			setLoading(false);
		}

		if (httpStatusCode == 10012 && getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.details_boast_no_data, Toast.LENGTH_LONG)
					.show();
		}

		super.onRequestError(requestId, httpStatusCode, data, metaData);

	}

	/**
	 * Runs only while attached. The activity's own success handler is called first, then progress
	 * is cleared for every request id before the handling by id.
	 */
	@Override
	public void onRequestSuccess(int requestId, Object object) {
		boolean changed;
		if (getActivity() != null) {
			requestPending = false;
			if (isAdded()) {
				((AbstractBaseWithOldImageActivity) getActivity()).onRequestSuccess(requestId, object);
			}
			if (this.isVisible() && this.isAdded()) {
				((AbstractBaseWithOldImageActivity) getActivity()).hideProgressDialog();
			}

			if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
				((RefreshCallbacks) getActivity()).onRefreshComplete();
			}
			setLoading(false);

			switch (requestId) {
			case -1: {
				Toast.makeText(getActivity().getApplicationContext(), R.string.details_boast_no_data, Toast.LENGTH_LONG)
						.show();
				break;
			}
			case 290000000:
			case 430000000:
			case 660000000:
			case 680000000:
			case 920000000:
				// The object is a Boolean that says whether the data changed; when true, the delay
				// under the same key that readArguments uses for this type is reset with null.
				changed = (Boolean) object;
				if (changed) {
					BoastPreferences.getInstance(getActivity().getApplicationContext()).setDelayedTime(
							Integer.toString(listType), null);
				}
				break;
			case 390000000:
				Toast.makeText(getActivity().getApplicationContext(),
						getString(R.string.details_boast_success_deleted), Toast.LENGTH_LONG).show();
				// Redraws the list after a delete.
				adapter.notifyDataSetChanged();
				break;
			case 490000000:
				// Stream requests use the listType_streamId key, matching readArguments.
				changed = (Boolean) object;
				if (changed) {
					BoastPreferences.getInstance(getActivity().getApplicationContext()).setDelayedTime(
							Integer.toString(listType) + "_" + streamId, null);
				}
				break;
			case 780000000:
				changed = (Boolean) object;
				if (changed) {
					BoastPreferences.getInstance(getActivity().getApplicationContext()).setDelayedTime(
							Integer.toString(listType) + "_" + groupId, null);
				}
				break;
			}
		}
	}

	@Override
	public void loadCursor(Loader loader, Cursor data) {
		// Only this fragment's loader is handled; the progress dialog hides once the cursor has
		// rows, while an empty cursor leaves it showing.
		if (loader.getId() == loaderId) {
			if (data.getCount() > 0) {
				if (this.isVisible() && this.isAdded()) {
					((AbstractBaseWithOldImageActivity) getActivity()).hideProgressDialog();
				}

			}
			super.loadCursor(loader, data);
		}
	}

	@Override
	protected void setupEmptyView(ViewGroup container) {
		// Type 4 gets the stream empty layout, whose button opens the stream editor; other types
		// cast emptyView to TextView, which matches the default layout chosen by getEmptyLayoutId.
		if (listType == 4) {
			emptyView.findViewById(R.id.linear_layout_boasters_to_follow).setOnClickListener(
					new EditStreamClickListener(this));
		} else {
			((TextView) emptyView).setText(R.string.stream_no_bhost);
		}
	}

	@Override
	protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The loader sorts by order_id DESC, so the last cursor row is the oldest stored item.
		// With 15 rows, a first visible index of 10 and 4 visible rows, 14 >= 14 and 15 > 10, so
		// the next page is requested.
		boolean requestLoading = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		if (requestLoading && lastRequestedCount != totalItemCount && totalItemCount > pageSize) {
			Cursor c = adapter.getCursor();
			if (c != null && c.getCount() > 0) {
				c.moveToPosition(c.getCount() - 1);
				long bhostId = c.getLong(c.getColumnIndex("bhostId"));
				if (bhostId > 0) {
					BhostItem bhost = BhostItem.loadById(context, bhostId);
					if (bhost != null && bhost.orderAt != null) {
						AnalyticsTracker.trackEvent("Ui Action", "Paging", "Boast List", null);

						loadBoasts(true, pageSize);
					}
				}
			}
			lastRequestedCount = totalItemCount;
		}
	}

	/**
	 * Paging passes the order id of the last stored item so the request continues after it; a full
	 * reload passes null and resets lastRequestedCount. Each branch that sends a request stores
	 * the returned source and marks it pending.
	 */
	void loadBoasts(boolean useBhostOrderForPaging, int amount) {
		if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) getActivity()).onRefreshStart();
		}

		resumePendingLoad();
		if (!useBhostOrderForPaging) {
			lastRequestedCount = 0;
		}

		// Looked up with the source held before this call, which the branches below then replace.
		Long lastOrderedBoastId = BhostItem.findOrderIdBySource(getActivity().getApplicationContext(), source);
		switch (listType) {
		case 0:
			source = StatusesRequests.fetchStatuses(context, this, useBhostOrderForPaging ? lastOrderedBoastId
					: null, amount);
			requestPending = true;
			break;
		case 1:
			source = TipsRequests.fetchTips(context, this, useBhostOrderForPaging ? lastOrderedBoastId : null,
					amount);
			requestPending = true;
			break;
		case 2:
			source = FavoritesRequests.fetchFavorites(context, this, useBhostOrderForPaging ? lastOrderedBoastId
					: null, amount);
			requestPending = true;
			break;
		case 7:
			source = NetworkStreamRequests.fetchNetworkStream(context, this,
					useBhostOrderForPaging ? lastOrderedBoastId : null, amount);
			requestPending = true;
			break;

		case 5:
			// Without a positive streamId, no request is sent and requestPending stays unchanged.
			if (streamId > 0) {
				source = channelId > 0 ? ChannelRequests.fetchStatuses(getActivity().getApplicationContext(), this,

				streamId, useBhostOrderForPaging ? lastOrderedBoastId : null, amount)
						: ProfileStreamRequests.fetchProfileStream(getActivity().getApplicationContext(), this,
						streamId, useBhostOrderForPaging ? lastOrderedBoastId : null, amount);
				requestPending = true;
			}
			break;
		case 3:
			// Uses the inherited userId; the profile must load, since its userId is read without a
			// check.
			UserProfile currentBoaster = UserProfile.loadById(getActivity().getApplicationContext(), userId);
			source = ProfileStreamRequests.fetchProfileStream(context, this, currentBoaster.userId,
					useBhostOrderForPaging ? lastOrderedBoastId : null, amount);
			requestPending = true;
			break;
		case 9:
			UserProfile profile = UserProfile.loadById(getActivity().getApplicationContext(), userId);
			Long.valueOf(profile.userId);
			source = PrivateStreamRequests.fetchPrivateStream(context, this,
					useBhostOrderForPaging ? lastOrderedBoastId : null, amount);
			requestPending = true;
			break;
		case 8:
			source = GroupStatusesRequests.fetchGroupStatuses(context, this, groupId,
					useBhostOrderForPaging ? lastOrderedBoastId : null, amount);
			requestPending = true;
			break;
		}
	}

	@Override
	protected void addListHeader() {
		super.addListHeader();
		attachScrollListener();
	}

	@Override
	public void initViews() {
		super.initViews();
		getLoaderManager().restartLoader(fragmentId, null, this);
	}

	@Override
	protected Integer getEmptyLayoutId() {
		int layoutId = R.layout.empty_view_default;

		if (listType == 4) {
			layoutId = R.layout.empty_view_stream;
		}

		return layoutId;
	}

	@Override
	protected int getLoaderId() {
		return fragmentId;
	}

	void clearActivityProgress() {
		if (getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) getActivity()).setRefreshColor(null);
		}
	}

	@Override
	public final void onPlaybackFailed() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Later requests and preferences use the application context rather than the activity; a
		// load marked pending before attachment turns loading on here.
		context = activity.getApplicationContext();
		resumePendingLoad();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: readArguments sets listType and the ids that initRequestId needs to build
		// source before any load.
		Long cacheTime = readArguments(getArguments());
		this.getEmptyLayoutId();

		cacheExpiry = new Date(cacheTime);
		Date currentTime = new Date();

		initRequestId();


		// While the current time is at or before the stored time, no request is made; a cache time
		// of 0 lies in the past, so it leads to a load.
		if (cacheExpiry != null && currentTime.compareTo(cacheExpiry) <= 0) {
			this.setLoading(false);
		}

		else {
			loadBoasts(false, pageSize);
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;

		if (id == loaderId) {
			CursorLoader bhostLoader = new CursorLoader(getActivity().getApplicationContext());
			bhostLoader.setUri(BhostSourceColumns.bhostSourceUri);
			bhostLoader.setProjection(BhostSourceColumns.projection);
			// Shows only stored rows whose source column equals the current source, newest order
			// id first; any other loader id gets null.
			bhostLoader.setSelection("source = '" + source + "'");
			bhostLoader.setSortOrder("order_id DESC");
			loader = bhostLoader;

		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadCursor(loader, (Cursor) data);
	}

	@Override
	public void onRefreshStarted(View view) {
		pullToRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();

		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);

		// Subclasses override this to set their own refresh color.
		clearActivityProgress();

		if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity
				&& !((HomeActivity) getActivity()).isMenuBlocked()) {
			((AbstractBaseWithFloatingButtonActivity) getActivity()).showFloatingButton();
			((AbstractBaseWithFloatingButtonActivity) getActivity()).setFloatingButtonAction(
					"com.zalnorex.boast.ACTION_RECORD_BOAST", null);
		}

		// Only the tips list, type 1, records a screen view.
		switch (listType) {
		case 1: {
			AnalyticsTracker.trackScreen("Boast Tips Screen");
			break;
		}
		}
	}

	final void attachScrollListener() {
		listView.setOnScrollListener(new BoastListScrollListener(this));

	}

	/**
	 * Mirrors the cases of loadBoasts so the loader has a source before the first response
	 * arrives; unmatched types leave source unchanged.
	 */
	void initRequestId() {
		switch (listType) {
		case 0: {
			source = StatusesRequests.statusesUrl();
		}
			break;
		case 1: {
			source = TipsRequests.tipsUrl();
		}
			break;
		case 2: {
			source = FavoritesRequests.favoritesUrl();
		}
			break;
		case 7: {
			source = NetworkStreamRequests.networkStreamUrl();
		}
			break;
		case 5:
			source = channelId > 0 ? ChannelRequests.statusesUrl(streamId) : ProfileStreamRequests.profileStreamUrl(streamId);
			break;
		case 3: {
			source = ProfileStreamRequests.profileStreamUrl(userId);
		}
			break;
		case 9: {
			source = PrivateStreamRequests.privateStreamUrl();
		}
			break;
		case 8: {
			source = GroupStatusesRequests.groupStatusesUrl(groupId);
		}
			break;
		}
	}

	/**
	 * Pull-to-refresh always reloads from the newest item rather than paging.
	 */
	final void pullToRefresh() {
		AnalyticsTracker.trackEvent("Ui Action", "Pull To refresh", "Boast List", null);
		loadBoasts(false, pageSize);
	}

}
