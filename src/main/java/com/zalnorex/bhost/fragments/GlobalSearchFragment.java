/*
 * Shows search results of one kind, chosen by the integer typeId from the fragment arguments (0
 * profiles, 1 boasts, 2 streams, 3 groups), in a list backed by a cursor loader, and sends paged
 * server search requests for the same query. newInstance packs the arguments. onViewCreated reads
 * them, builds the adapter, links the shared audio player, starts the loader for the type and
 * sends the first request. onScroll asks for further pages, and onSearchTextChanged starts again
 * from page 1. Replies arrive in onRequestSuccess and onRequestError, which stop the refresh
 * indicator, show toasts and clear the pending ids in followingIds and unfollowingIds, lists that
 * SearchUnfollowCallback also writes to.
 */
package com.zalnorex.bhost.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.api.request.RelationshipRequests;
import com.zalnorex.bhost.api.request.SearchChannelsRequest;
import com.zalnorex.bhost.api.request.SearchGroupsRequest;
import com.zalnorex.bhost.api.request.SearchStatusesRequest;
import com.zalnorex.bhost.api.request.SearchUsersRequest;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.unfollow.UnfollowDialog;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public final class GlobalSearchFragment extends BaseSearchFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Text of the "type" argument, shown upper-cased in the title header.
     */
    private String          searchType;

    private ListView        listView;

    private TextView        titleView;

    /**
     * Ids of users with a follow request in flight; follow() sends nothing for an id already here,
     * and a reply with tag 200000000 removes it again.
     */
    private final List<Long> followingIds = new ArrayList<Long>();
    /**
     * Package-private so SearchUnfollowCallback can add the id once the dialog is confirmed;
     * unfollow() opens no dialog for an id listed here, and a reply with tag 210000000 removes it.
     */
    final List<Long>         unfollowingIds = new ArrayList<Long>();

    /**
     * One-based page of the last request; onScroll increments it before each extra request and a
     * new query resets it to 1. The boxed Integers can be nulled by onDestroyView, and onScroll
     * returns early when pageSize is null.
     */
    private Integer         page = 1;
    private Integer         pageSize = 20;
    /**
     * Row count at the last paging request, so each list size triggers one request at most: with
     * 20 rows the first trigger asks for page 2 and records 20, and later scroll callbacks at 20
     * rows send nothing until the count changes.
     */
    private int             lastRequestedCount = 0;

    /**
     * Chooses the branch in every switch of this class: 0 profiles, 1 boasts, 2 streams, 3 groups;
     * any other value does nothing in those switches.
     */
    int                     typeId;
    /**
     * When true, onViewCreated runs a search with an empty query, onSearchTextChanged runs even
     * for an unchanged query, and the editor listener drops its two-character minimum.
     */
    Boolean                 emptySearch;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is only set when both the activity and its action bar exist.
        if (getActivity() != null && getActivity().getActionBar() != null) {
            ActionBar ab = getActivity().getActionBar();
            ab.setTitle(R.string.search);
        }
    }

    /**
     * Only non-null parameters go into the bundle, under the keys that onViewCreated reads back; a
     * missing typeId then reads as 0 and a missing emptySearch as false, the Bundle defaults.
     */
    public final static GlobalSearchFragment newInstance(String search, String searchType, Integer type, Boolean emptySearch) {
        GlobalSearchFragment fragment = new GlobalSearchFragment();
        Bundle bundle = new Bundle();
        if (search != null) {
            bundle.putString("search", search);
        }
        if (searchType != null) {
            bundle.putString("type", searchType);
        }
        if (type != null) {
            bundle.putInt("typeId", type);
        }
        if (emptySearch != null) {
            bundle.putBoolean("emptySearch", emptySearch);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onClick(View view) {
        /*
         * get the application context
         */
        final Context context = getActivity().getApplicationContext();
        // Handles buttons inside result cells; each button carries the row's id under
        // tag_search_id. For profiles, either button follows a user whose stored profile is not
        // marked as followed and opens the unfollow dialog for one that is; for boasts the button
        // id is passed to BhostItem.handleAction.
        switch (typeId) {
            /*
             * Profile click
             */
            case 0:
                // The profile is read from local storage by the tagged id, so the following flag
                // reflects what was last stored.
                UserProfile boaster = UserProfile.loadById(context, (Long) view.getTag(R.id.tag_search_id));
                switch (view.getId()) {
                    case R.id.button_follow:
                        if (boaster.following) {
                            unfollow(boaster);
                        } else {
                            follow(boaster.userId);
                        }
                        break;
                    case R.id.button_unfollow:
                        if (boaster.following) {
                            unfollow(boaster);
                        } else {
                            follow(boaster.userId);
                        }
                        break;
                    default:
                        /*
                         * not supported
                         */
                        break;
                }
                break;
            /*
             * Boast click
             */
            case 1:
                BhostItem bhostItem = BhostItem.loadById(context, (Long) view.getTag(R.id.tag_search_id));
                if (bhostItem != null) {
                    bhostItem.handleAction(view.getId(), getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Follow a user
     * 
     * @param id the user id of the user you want to follow
     */
    private void follow(Long id) {
        // The id is added before the request so repeated taps while the reply is pending send
        // nothing more; the reply handlers remove it so a later tap can try again.
        if (followingIds.size() <= 0 || !followingIds.contains(id)) {
            followingIds.add(id);
            // The refresh indicator started here is stopped in onRequestSuccess or onRequestError.
            if (getActivity() instanceof RefreshCallbacks) {
                ((RefreshCallbacks) getActivity()).onRefreshStart();
            }
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Follow", null);
            // This fragment is passed as the listener, so the reply comes back through
            // onRequestSuccess or onRequestError, where the follow tag handling clears the id.
            RelationshipRequests.fetchRelationship(getActivity().getApplicationContext(), this, id);
        }
    }

    /**
     * Unfollow a user
     * 
     * @param boaster the user you want to unfollow
     */
    private void unfollow(UserProfile boaster) {
        // The id is not recorded here; SearchUnfollowCallback adds it only when the dialog reports
        // the unfollow.
        if (unfollowingIds.size() <= 0 || !unfollowingIds.contains(boaster.userId)) {
            UnfollowDialog unfollowDialog =
                    new UnfollowDialog(boaster, new SearchUnfollowCallback(GlobalSearchFragment.this, boaster));
            unfollowDialog.show(getActivity(), this);
        }
    }

    /**
     * /!\ This constructor is mandatory. Please leave it /!\
     */
    public GlobalSearchFragment() {}

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));

        // Picks the query hint for the current type; any other typeId keeps the search view's
        // existing hint.
        if (typeId == 1) {
            searchView.setQueryHint(getText(R.string.search_boasts_hint));
        } else if (typeId == 0) {
            searchView.setQueryHint(getText(R.string.search_boasters_hint));
        } else if (typeId == 3) {
            searchView.setQueryHint(getText(R.string.search_groups_hint));
        } else if (typeId == 2) {
            searchView.setQueryHint(getText(R.string.search_channels_hint));
        }
    }

    @Override
    public final void loadCursor(Loader loader, Cursor data) {
        super.loadCursor(loader, data);
        // The list shows whatever cursor the loader delivers.
        adapter.changeCursor(data);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Only the loader that onViewCreated started for this typeId is destroyed.
        switch (typeId) {
            /*
             * Search user
             */
            case 0:
                destroyLoader(usersLoaderId);
                break;
            /*
             * Search boast
             */
            case 1:
                destroyLoader(boastsLoaderId);
                break;
            /*
             * Search Streams
             */
            case 2:
                destroyLoader(channelsLoaderId);
                break;
            /*
             * Search groups
             */
            case 3:
                destroyLoader(groupsLoaderId);
                break;
            default:
                break;
        }

        // View references and paging fields are dropped; a null pageSize makes onScroll return
        // early if it fires afterwards, and onViewCreated sets page and pageSize again.
        searchType = null;
        listView = null;
        titleView = null;
        searchQuery = null;
        page = null;
        pageSize = null;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Profile, stream and group rows open HomeActivity with an action string and the row id
        // from tag_search_id as an extra; boast rows control the shared audio player.
        switch (typeId) {
            /*
             * BOASTER to profile
             */
            case 0:
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Profile", null);
                Intent profile = new Intent(getActivity(), HomeActivity.class);
                profile.setAction("com.zalnorex.boast.ACTION_PROFILE");
                profile.putExtra("boasterId", (Long) view.getTag(R.id.tag_search_id));
                startActivity(profile);
                break;
            /*
             * BOAST to playback
             */
            case 1:
                // Tapping the row that is already loaded in a prepared player only toggles pause
                // and start, without reloading the boast.
                if (player.prepared && playingPosition == position) {
                    if (player.isPlaying()) {
                        AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed",
                                "Stop Playing Boast", null);
                        player.pause();
                    } else {
                        AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed",
                                "Play Boast", null);
                        player.start();
                    }
                } else {
                    AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Play Boast", null);
                    /*
                     * If the list has items
                     */
                    if (adapter.getCount() > 0) {
                        /*
                         * Set boast item as read
                         */
                        long bhostId = (Long) view.getTag(R.id.tag_search_id);
                        ContentValues values = new ContentValues();
                        values.put("is_read", 1);
                        // isAdded guards getActivity, which is null once the fragment is detached.
                        if (isAdded()){
                            getActivity().getContentResolver().update(BhostSourceColumns.bhostSourceUri, values,
                                "bhostId= ?", new String[] { String.valueOf(bhostId) });
                        }
                        /*
                         * Play the boast if the activity is still there
                         */
                        AbstractBaseWithOldImageActivity base = (AbstractBaseWithOldImageActivity) getActivity();
                        if (base != null) {
                            BhostItem bhostItem = BhostItem.loadById(base.getApplicationContext(), bhostId);
                            if (bhostItem != null && player != null) {
                                player.play(bhostItem);
                            }
                        }
                    }
                }
                // The position is stored in every boast case, so a second tap on the same row
                // reaches the toggle branch once the player reports prepared.
                playingPosition = position;
                break;
            /*
             * Start a stream activity
             */
            case 2:
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Stream", null);
                Intent stream = new Intent(getActivity(), HomeActivity.class);
                stream.setAction("com.zalnorex.boast.ACTION_STREAM");
                stream.putExtra("extraStreamId", (Long) view.getTag(R.id.tag_search_id));
                startActivity(stream);
                break;
            /*
             * Start a group activity
             */
            case 3:
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Group", null);
                Intent group = new Intent(getActivity(), HomeActivity.class);
                group.setAction("com.zalnorex.boast.ACTION_GROUP");
                group.putExtra("groupId", (Long) view.getTag(R.id.tag_search_id));
                startActivity(group);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onLoaderReset(Loader arg0) {
        // The cursor is cleared and the adapter dropped; onViewCreated builds a new adapter.
        super.onLoaderReset(arg0);
        /*
         * Clear the data in the adapter.
         */
        adapter.changeCursor(null);
        adapter = null;
    }

    @Override
    public final void onLoadFinished(Loader arg0, Object data) {
        // The loader data is expected to be a Cursor and is handed to loadCursor.
        loadCursor(arg0, (Cursor) data);
    }

    @Override
    public final void onPlaybackFailed() {

    }

    @Override
    public final void onRequestError(int tag, int responseCode, Object error, Object extra) {
        /*
         * Make sure we are still alive
         */
        if (isDetached() || getActivity() == null) {
            return;
        }
        updateEmptyState(false);
        /*
         * Stop refresh
         */
        if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            // The refresh indicator is stopped and the progress dialog hidden; the cast assumes
            // the RefreshCallbacks host is also an AbstractBaseWithOldImageActivity.
            RefreshCallbacks callbacks = (RefreshCallbacks) getActivity();
            callbacks.onRefreshComplete();
            AbstractBaseWithOldImageActivity base = (AbstractBaseWithOldImageActivity) getActivity();
            base.hideProgressDialog();
        }
        /*
         * Get tag link
         */
        Long profileId = (Long) extra;
        /*
         * If the follow or unfollow request failed, roll back the boaster follow button
         */
        if (tag == 200000000 || tag == 210000000) {
            /*
             * Special errors
             */
            if (tag == 200000000) {
                // A 403 reply to a follow request shows the blocked-user toast before the id is
                // released.
                if (responseCode == 403) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getString(R.string.error_profile_you_or_him_block_other), Toast.LENGTH_LONG).show();
                }
                // Removing the id lets the user tap follow again after a failure.
                followingIds.remove(profileId);
            } else if (tag == 210000000) {
                unfollowingIds.remove(profileId);
            }
        }
        // The base class handles the error after this fragment's own cleanup.
        super.onRequestError(tag, responseCode, error, extra);
    }

    @Override
    public final void onRequestSuccess(int tag, Object data) {
        // Unlike onRequestError, the base class runs first here, even when the fragment has since
        // been detached.
        super.onRequestSuccess(tag, data);
        if (isDetached() || getActivity() == null) {
            return;
        }
        updateEmptyState(false);
        /*
         * Stop refresh
         */
        if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            RefreshCallbacks callbacks = (RefreshCallbacks) getActivity();
            callbacks.onRefreshComplete();
        }
        // The four search tags only log analytics; the follow and unfollow tags also show a toast
        // with the username and release the pending id.
        if (tag == 620000000) {
            AnalyticsTracker.trackEvent("Request", "Success", "Boasters Search", null);
        } else if (tag == 630000000) {
            AnalyticsTracker.trackEvent("Request", "Success", "Boasts Search", null);
        } else if (tag == 640000000) {
            AnalyticsTracker.trackEvent("Request", "Success", "User Streams Search", null);
        } else if (tag == 890000000) {
            AnalyticsTracker.trackEvent("Request", "Success", "Group Search", null);
        }
        /*
         * If success to follow
         */
        else if (tag == 200000000) {
            // For the relationship tags the reply data is the user id, used to load the stored
            // profile for the toast text.
            Long profileId = (Long) data;
            UserProfile profile = UserProfile.loadById(getActivity().getApplicationContext(), profileId);
            String profileText = getResources().getString(R.string.profile_follow_user, profile.username);
            /*
             * Create a toast
             */
            Toast.makeText(getActivity().getApplicationContext(), profileText, Toast.LENGTH_LONG).show();
            followingIds.remove(profileId);
        }
        /*
         * If success to remove from follow
         */
        else if (tag == 210000000) {
            Long profileId = (Long) data;
            UserProfile profile = UserProfile.loadById(getActivity().getApplicationContext(), profileId);
            String toastText = getResources().getString(R.string.profile_unfollow_user, profile.username);

            /*
             * Create a toast
             */
            Toast.makeText(getActivity().getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
            unfollowingIds.remove(profileId);
        }
        // The progress dialog is hidden for every tag whenever the host has that type.
        if (getActivity() instanceof AbstractBaseWithOldImageActivity) {
            AbstractBaseWithOldImageActivity base = (AbstractBaseWithOldImageActivity) getActivity();
            base.hideProgressDialog();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_global_search_all_result, container, false);
    }

    /**
     * Always asks for page 1 with the current pageSize, passing override through unchanged: false
     * from the first load in onViewCreated, true when the query changes. The users request takes
     * two extra arguments, sent here as null.
     */
    private void requestResults(boolean override) {
        switch (typeId) {
            case 0:
                updateEmptyState(true);
                SearchUsersRequest.send(getActivity().getApplicationContext(),
                        this,
                        override,
                        this.searchQuery,
                        null,
                        null,
                        1,
                        pageSize);
                break;
            case 1:
                updateEmptyState(true);
                SearchStatusesRequest.send(getActivity().getApplicationContext(),
                        this,
                        override,
                        this.searchQuery,
                        1,
                        pageSize);
                break;
            case 2:
                updateEmptyState(true);
                SearchChannelsRequest.send(getActivity().getApplicationContext(),
                        this,
                        override,
                        this.searchQuery,
                        1,
                        pageSize);
                break;
            case 3:
                updateEmptyState(true);
                SearchGroupsRequest.send(getActivity().getApplicationContext(),
                        this,
                        override,
                        this.searchQuery,
                        1,
                        pageSize);
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * Hide the connection layout
         */
        LinearLayout connectionLayout = (LinearLayout) view.findViewById(R.id.layout_all_connection);
        // The connection layout may be absent from the layout, so it is only hidden when found.
        if (connectionLayout != null) {
            connectionLayout.setVisibility(View.GONE);
        }
        /*
         * Get title header
         */
        titleView = (TextView) view.findViewById(R.id.title_global_search_all);
        /*
         * Get list and set adapter
         */
        listView = (ListView) view.findViewById(R.id.ListView_all_result);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        View emptyView = view.findViewById(android.R.id.empty);
        // The progress bar and empty text come from inside the list's empty view, so they must be
        // found before updateEmptyState first runs.
        progressBar = (ProgressBar) emptyView.findViewById(R.id.view_progressBar);
        emptyTextView = (TextView) emptyView.findViewById(R.id.view_empty);
        listView.setEmptyView(emptyView);
        updateEmptyState(false);

        /*
         * Setup adapter
         */
        adapter =
                new CellCursorAdapter(
                        this,
                        getActivity().getApplicationContext(),
                        new String[0],
                        new int[0],
                        this);
        listView.setAdapter(adapter);
        // The player is a shared instance from getInstance; this fragment registers as one of its
        // listeners.
        player = AudioPlayer.getInstance(getActivity().getApplicationContext());
        player.addListener(this);
        // Reset here because onDestroyView nulls them when the view is torn down.
        page = 1;
        pageSize = 20;

        if (getArguments() != null) {
            /*
             * Restore arguments
             */
            searchType = getArguments().getString("type");
            searchQuery = getArguments().getString("search");
            typeId = getArguments().getInt("typeId");
            emptySearch = getArguments().getBoolean("emptySearch");
            // A missing query becomes an empty string so the length check and the contentEquals
            // comparison in onSearchTextChanged never see null.
            if (searchQuery == null) {
                searchQuery = "";
            }
            /*
             * Load the cursor loader for the corresponding field
             */
            switch (typeId) {
                case 0:
                    AnalyticsTracker.trackScreen("Boast Search Screen");
                    initLoader(usersLoaderId);
                    break;
                case 1:
                    AnalyticsTracker.trackScreen("Boast Search Screen");
                    initLoader(boastsLoaderId);
                    break;
                case 2:
                    AnalyticsTracker.trackScreen("Stream Search Screen");
                    initLoader(channelsLoaderId);
                    break;
                case 3:
                    AnalyticsTracker.trackScreen("Group Search Screen");
                    initLoader(groupsLoaderId);
                    break;
                default:
                    break;
            }
            /*
             * Request with query if not empty
             */
            if (searchQuery.length() > 0) {
                if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
                    RefreshCallbacks callbacks = (RefreshCallbacks) getActivity();
                    callbacks.onRefreshStart();
                }
                requestResults(false);
            }
            titleView.setText(searchType.toUpperCase());
        }
        editorActionListener = new SearchResultsEditorActionListener(this);
        // With emptySearch the empty query is forced through onSearchTextChanged, which restarts
        // the loader and requests page 1 even though the query has not changed.
        if (emptySearch) {
            onSearchTextChanged("");
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers when the last visible row reaches the second-to-last row: 12 first visible plus
        // 7 visible gives 19, which meets 20 rows minus 1.
        boolean shouldLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (getActivity() == null || getActivity().getApplicationContext() == null || pageSize == null) {
            return;
        }
        // Paging needs at least pageSize rows, so a short first page of, for example, 8 rows never
        // asks for page 2, and a new row count differing from lastRequestedCount.
        if (shouldLoadMore && (lastRequestedCount != totalItemCount) && totalItemCount >= pageSize) {
            page++;
            /*
             * Disable the refresh view
             */
            if (getActivity() instanceof AbstractBaseWithOldImageActivity) {
                AbstractBaseWithOldImageActivity base = (AbstractBaseWithOldImageActivity) getActivity();
                // The progress dialog is shown without a title or message while the next page
                // loads.
                base.showProgressDialog(false, null, null);
            }
            if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
                RefreshCallbacks callbacks = (RefreshCallbacks) getActivity();
                callbacks.onRefreshStart();
            }
            switch (typeId) {
                case 0:
                    SearchUsersRequest.send(getActivity().getApplicationContext(),
                            this,
                            false,
                            this.searchQuery,
                            null,
                            null,
                            page,
                            pageSize);
                    break;
                case 1:
                    SearchStatusesRequest.send(getActivity().getApplicationContext(),
                            this,
                            false,
                            this.searchQuery,
                            page,
                            pageSize);
                    break;
                case 2:
                    SearchChannelsRequest.send(getActivity().getApplicationContext(),
                            this,
                            false,
                            this.searchQuery,
                            page,
                            pageSize);
                    break;
                case 3:
                    AnalyticsTracker.trackEvent("Ui Action", "Paging", "Group Search", null);
                    SearchGroupsRequest.send(getActivity().getApplicationContext(),
                            this,
                            false,
                            this.searchQuery,
                            page,
                            pageSize);
                    break;
                default:
                    break;
            }
            // The current row count is recorded so this size cannot trigger another request.
            lastRequestedCount = totalItemCount;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    final void onSearchTextChanged(String query) {
        // Called by the editor listener and by onViewCreated.
        super.onSearchTextChanged(query);
        // A different query, or any query when emptySearch is set, restarts the loader and paging;
        // otherwise only the refresh indicator is stopped.
        if ((!query.contentEquals(searchQuery)) || emptySearch) {
            searchQuery = query;
            /*
             * Restart the loader for the corresponding type
             */
            switch (typeId) {
                case 0:
                    startLoader(usersLoaderId);
                    break;
                case 1:
                    startLoader(boastsLoaderId);
                    break;
                case 2:
                    startLoader(channelsLoaderId);
                    break;
                case 3:
                    startLoader(groupsLoaderId);
                    break;
                default:
                    break;
            }
            // The paging state is reset so onScroll counts from page 1 and treats any row count as
            // new.
            page = 1;
            lastRequestedCount = 0;
            requestResults(true);
        } else if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            RefreshCallbacks callbacks = (RefreshCallbacks) getActivity();
            callbacks.onRefreshComplete();
        }
    }

    @Override
    public final String getSortOrder() {
        // Rows are ordered by the serverOrder column, ascending.
        return "serverOrder ASC";
    }
}
