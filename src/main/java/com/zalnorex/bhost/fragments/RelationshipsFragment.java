package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.adapters.BoasterCursorAdapter;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.requests.FollowRequest;
import com.zalnorex.bhost.unfollow.UnfollowDialog;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Abstract class for any fragment which displays a list of users and optional
 * header
 */
public abstract class RelationshipsFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks,
		AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener,
		OnRefreshListener,
		RequestCallback,
		View.OnClickListener {

	/**
	 * Relationship adapter
	 */
	android.support.v4.widget.SimpleCursorAdapter adapter;
	/**
	 * Empty view while waiting for first page to load
	 */
	private View emptyView;
	/**
	 * Size of page (number of items to fetch)
	 */
	private final int pageSize = 20;
	/**
	 * Ids of boasters with a "Follow" request in progress
	 */
	private final List<Long> pendingFollows = new ArrayList<Long>();
	/**
	 * Ids of boasters with an "Unfollow" request in progress
	 */
	final List<Long> pendingUnfollows = new ArrayList<Long>();
	/**
	 * Item count at which the last page load was triggered
	 */
	private int lastScrollCount = 0;
	/**
	 * Progress bar while waiting for first page to load
	 */
	private ProgressBar progressBar;
	/**
	 * Current page being fetched
	 */
	private Integer page = 1;
	/**
	 * Title of fragment
	 */
	String label;
	/**
	 * Category of fragment
	 */
	String category;
	/**
	 * Set in onCreateView; it is also the view registered and matched for pull to refresh.
	 */
	ListView listView;

	/**
	 * Unfollow a boaster
	 * 
	 * @param boaster
	 *            Boaster to be unfollowed
	 */
	private void unfollowBoaster(final UserProfile boaster) {
		// Skips a boaster whose unfollow is already pending; otherwise UnfollowDialog asks for
		// confirmation first.
		if ((this.pendingUnfollows.size() > 0)
				&& this.pendingUnfollows.contains(boaster.userId)) {
			// already unfollowing
		} else {
			(new UnfollowDialog(boaster, new RelationshipsUnfollowCallback(this, boaster)))
					.show(this.getActivity(), this);
		}
	}

	/**
	 * Set and load page
	 * 
	 * @param p
	 *            Page to be loaded
	 */
	private void setPage(final Integer p) {
		// Starts the host's refresh indicator; onRequestSuccess and onRequestError stop it.
		if (this.getActivity() != null
				&& this.getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) this.getActivity()).onRefreshStart();
		}
		this.page = p;
		// Going back to page 1 clears the paging marker, so scrolling can trigger page 2 again
		// even when the item count has not changed.
		if (this.page == 1) {
			this.lastScrollCount = 0;
		}
		this.loadPage(this.page);
	}

	/**
	 * Follow a boaster
	 * 
	 * @param boasterId
	 *            Boaster id
	 */
	private void followBoaster(final Long boasterId) {
		// Repeated taps while a follow is in flight are ignored. The id is removed again in
		// onRequestSuccess or onRequestError.
		if ((this.pendingFollows.size() > 0)
				&& this.pendingFollows.contains(boasterId)) {
			// already following
		} else {
			// Added before sending, so a second tap made before the response arrives is already
			// blocked.
			this.pendingFollows.add(boasterId);
			if (this.getActivity() instanceof RefreshCallbacks) {
				((RefreshCallbacks) this.getActivity()).onRefreshStart();
			}
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
					"Follow", null);
			FollowRequest.send(
					this.getActivity().getApplicationContext(),
					this,
					boasterId);
		}
	}

	/**
	 * Create the adapter for this fragment
	 */
	void createAdapter() {
		// Called from onCreate, before any view exists; subclasses may override it to supply
		// another adapter.
		this.adapter = new BoasterCursorAdapter(this.getActivity()
				.getApplicationContext(), this);
	}

	/**
	 * Load a page of this list's data
	 * 
	 * @param page
	 *            Page to be loaded
	 */
	protected abstract void loadPage(int page);

	@Override
	public void onRequestError(
			final int requestId,
			final int statusCode,
			final Object data,
			final Object payload) {
		// On error the boaster id arrives as the payload, while onRequestSuccess reads it from
		// data.
		Long boasterId = (Long) payload;
		// The refresh indicator is stopped for every request id, before the detached check
		// returns.
		if (this.getActivity() != null
				&& this.getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) this.getActivity()).onRefreshComplete();
		}
		if (this.getActivity() == null) {
			return;
		}
		switch (requestId) {
		case 200000000:
			// Clearing the pending id lets the user retry; the toast depends only on the status
			// code.
			this.pendingFollows.remove(boasterId);
			switch (statusCode) {
			case 403:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.error_profile_you_or_him_block_other,
						Toast.LENGTH_SHORT).show();
				break;
			case 404:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.error_profile_boasters_not_longer_exist,
						Toast.LENGTH_SHORT).show();
				break;
			case 422:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.error_all_default,
						Toast.LENGTH_SHORT).show();
				break;
			case 400:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.error_all_default,
						Toast.LENGTH_SHORT).show();
				break;
			case 10012:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.no_network_available,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		case 210000000:
			this.pendingUnfollows.remove(boasterId);
			switch (statusCode) {
			case 403:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.error_profile_you_or_him_block_other,
						Toast.LENGTH_SHORT).show();
				break;
			case 404:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.error_profile_boasters_not_longer_exist,
						Toast.LENGTH_SHORT).show();
				break;
			case 422:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.error_all_default,
						Toast.LENGTH_SHORT).show();
				break;
			case 400:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.error_all_default,
						Toast.LENGTH_SHORT).show();
				break;
			case 10012:
				Toast.makeText(
						this.getActivity().getApplicationContext(),
						R.string.no_network_available,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Passed up so that a 401 still logs the user out after the pending id has been cleared
		// above.
		super.onRequestError(requestId, statusCode, data, payload);
	}

	@Override
	public void onRequestSuccess(final int requestId, final Object data) {
		if (this.getActivity() != null
				&& this.getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) this.getActivity()).onRefreshComplete();
		}
		if (this.getActivity() == null) {
			return;
		}
		switch (requestId) {
		case 200000000:
			AnalyticsTracker.trackEvent("Request", "Success", "Follow Boaster",
					null);
			Long boasterId = (Long) data;
			UserProfile boaster = UserProfile.loadById(this.getActivity()
					.getApplicationContext(), boasterId);
			Toast.makeText(
					this.getActivity().getApplicationContext(),
					this.getResources().getString(
							R.string.profile_follow_user,
							boaster.username),
					Toast.LENGTH_SHORT).show();
			// Redraws the rows so the button shows the new follow state.
			this.adapter.notifyDataSetChanged();
			this.pendingFollows.remove(boasterId);
			break;
		case 210000000:
			AnalyticsTracker.trackEvent("Request", "Success",
					"Unfollow Boaster", null);
			boasterId = (Long) data;
			boaster = UserProfile.loadById(this.getActivity()
					.getApplicationContext(), boasterId);
			Toast.makeText(
					this.getActivity().getApplicationContext(),
					this.getResources().getString(
							R.string.profile_unfollow_user,
							boaster.username),
					Toast.LENGTH_SHORT).show();
			this.adapter.notifyDataSetChanged();
			this.pendingUnfollows.remove(boasterId);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflate the header, if any, with the help of the provided inflater
	 * 
	 * @param header
	 *            Header (as a ViewGroup)
	 */
	protected abstract void setupHeader(ViewGroup header);

	/**
	 * Show or hide parts of the layout to indicate to the user that the content
	 * is being loaded
	 * 
	 * @param show
	 *            true or false
	 */
	final void showLoading(final boolean show) {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (this.emptyView != null) {
			this.emptyView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Get the id of the loader used by this list
	 * 
	 * @return Loader id
	 */
	protected abstract int getLoaderId();

	/**
	 * Load the content of this fragment
	 * 
	 * @param isPulled
	 *            Is loading because pulled user
	 */
	final void refresh(final boolean isPulled) {
		// Only user pulls are tracked, using a label chosen by subclass type; the first load from
		// onViewCreated passes false.
		if (isPulled) {
			if (this instanceof FollowersFragment) {
				AnalyticsTracker.trackEvent("Ui Action", "Pull To refresh",
						"Followers", null);
			} else if (this instanceof FollowingFragment) {
				AnalyticsTracker.trackEvent("Ui Action", "Pull To refresh",
						"Following", null);
			} else if (this instanceof SuggestionsFragment) {
				AnalyticsTracker.trackEvent("Ui Action", "Pull To refresh",
						"Boasters List", null);
			}
		}
		this.setPage(1);
	}

	/**
	 * Get the layout ID of the optional header
	 * 
	 * @return Resource id
	 */
	protected abstract Integer getHeaderLayoutId();

	void onBeforeInflate() {
	}

	@Override
	public void onClick(final View v) {
		final Context context = this.getActivity().getApplicationContext();
		int position;
		UserProfile boaster;
		switch (v.getId()) {
		// With the position stored on the view, we retrieve the element in
		// the adapter with a getItem.
		// Depending on the follow state we unfollow or follow; pending requests
		// are checked there
		case R.id.button_follow:
			// The button must carry its row position as a tag; if the tag is missing, the Integer
			// cast fails.
			position = (Integer) v.getTag(R.id.tag_boaster_position);
			boaster = UserProfile.fromCursor(
					context,
					(Cursor) this.adapter.getItem(position));
			if (boaster.following) {
				this.unfollowBoaster(boaster);
			} else {
				this.followBoaster(boaster.userId);
			}
			break;
		case R.id.button_unfollow:
			position = (Integer) v.getTag(R.id.tag_boaster_position);
			boaster = UserProfile.fromCursor(
					context,
					(Cursor) this.adapter.getItem(position));
			if (boaster.following) {
				this.unfollowBoaster(boaster);
			} else {
				this.followBoaster(boaster.userId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.createAdapter();
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {
		// The loader is started before inflation. It stays bound to this fragment until
		// onDestroyView destroys it.
		this.getLoaderManager().initLoader(this.getLoaderId(), null, this);

		View v = inflater.inflate(R.layout.fragment_relationships, container, false);
		this.listView = (ListView) v.findViewById(R.id.listView_users);

		// Hook for subclasses, run before the header is looked up and inflated.
		this.onBeforeInflate();

		Integer headerId = this.getHeaderLayoutId();
		ViewGroup emptyView = (ViewGroup) v.findViewById(android.R.id.empty);
		this.listView.setEmptyView(emptyView);
		if (headerId != null) {
			// With a non-null root, inflate attaches the header and returns the empty view itself.
			// The lookups below therefore search the whole empty view; without a header,
			// progressBar and emptyView stay null.
			ViewGroup headerContainer = (ViewGroup) inflater.inflate(
					headerId,
					emptyView);
			this.progressBar = (ProgressBar) headerContainer
					.findViewById(R.id.view_progressBar);
			this.emptyView = headerContainer.findViewById(R.id.view_empty);
			this.setupHeader(headerContainer);
		}
		this.listView.setAdapter(this.adapter);
		this.listView.setOnScrollListener(this);
		this.listView.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroys the loader started in onCreateView, so a recreated view starts with a fresh
		// one.
		this.getLoaderManager().destroyLoader(this.getLoaderId());
	}

	@Override
	public void onItemClick(
			final android.widget.AdapterView<?> adapterView,
			final View view,
			final int position,
			final long id) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Boaster",
				null);
		
		Intent intent = new Intent(getActivity(), HomeActivity.class);
		intent.setAction(
	            "com.zalnorex.boast.ACTION_PROFILE");
		// The adapter's row id is sent as the boaster id.
		intent.putExtra("boasterId", id);
		startActivity(intent);
	}

	@Override
	public void onRefreshStarted(final View view) {
		if (view == this.listView) {
			AnalyticsTracker.trackEvent("Ui Action", "Pull To refresh",
					this.category, null);
			this.refresh(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) this.getActivity()).setRefreshColor(null);
		}
	}

	@Override
	public void onScroll(
			final AbsListView view,
			final int firstVisibleItem,
			final int visibleItemCount,
			final int totalItemCount) {
		// trigger next page load when the last item of the list is currently
		// visible, unless a load was already triggered for this item count
		boolean shouldLoadPage = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		// Example: with 20 items and 8 visible from index 12, 12 + 8 >= 19 loads page 2.
		// lastScrollCount = 20 then blocks repeats until the count changes. Lists shorter than
		// pageSize never page.
		if (shouldLoadPage
				&& this.lastScrollCount != totalItemCount
				&& totalItemCount >= this.pageSize) {
			if (this instanceof SuggestionsFragment) {
				AnalyticsTracker.trackEvent("Ui Action", "Paging",
						"Boasters List", null);
			} else {
				AnalyticsTracker.trackEvent("Ui Action", "Paging", this.label,
						null);
			}
			this.setPage(this.page + 1);
			// Recorded after setPage, which resets the marker only when the page is 1.
			this.lastScrollCount = totalItemCount;
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list takes part in pull to refresh only while the fragment is started; onStop
		// unregisters it before calling super.
		if (this.getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) this.getActivity()).attachRefreshable(
					this.listView,
					this);
		}
	}

	@Override
	public void onStop() {
		if (this.getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) this.getActivity()).removeRefreshableView(this.listView);
		}
		super.onStop();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every new view loads again from page 1.
		this.refresh(false);
	}
}
