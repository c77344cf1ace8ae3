/*
 * Shows the users of one group to someone managing it, and lets them invite, accept, remove, block
 * or unblock a user from a context menu. onCreate reads the group id and follower flag from the
 * arguments, loads the group and deletes user rows stored under this group's source key. loadPage
 * then asks the server for pages of 20 users, optionally filtered by a search query or by
 * followers, and the loader feeds rows stored under that key into the adapter. Tapping a row
 * stores the user in selectedBoaster, and their membership state decides which menu actions show.
 * That state and the user's name stay in fields so the request callbacks can pick matching
 * analytics events and toast texts.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.adapters.UserGroupAdapter;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.CancelInviteRequest;
import com.zalnorex.bhost.api.request.GroupUsersUrls;
import com.zalnorex.bhost.api.request.InviteUserRequest;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Class representing the manageable group members fragment.
 */
public final class ManageableGroupMembersFragment extends RelationshipsFragment {


    /**
     * String used in case of search.
     */
    String searchQuery = null;
    /**
     * Boolean to know if the fragment is searching or not.
     */
    Boolean isSearching = false;
    /**
     * Editor listener of the search field.
     */
    private TextView.OnEditorActionListener searchEditorListener;
    /**
     * Group id of the opened group.
     */
    private Long groupId;
    /**
     * Read from the getFollowers argument in onCreate; when true, loadPage adds
     * user_followers=true to every page request.
     */
    private Boolean showFollowers = false;
    /**
     * Group of the opened group.
     */
    private BoastGroup group;
    /**
     * Source key for the fragment.
     */
    private String sourceKey;
    /**
     * Name of the boaster to be invited/uninvited.
     */
    private String boasterName;
    /**
     * Status of the boaster to be invited/uninvited.
     */
    private String membershipStatus;
    /**
     * Boaster selected of acting on.
     */
    private UserProfile selectedBoaster;

    /**
     * Factory pattern for generating an instance of this fragment.
     *
     * @param groupId       the groupId of the opened group
     * @param showFollowers true if we display the group followers, else otherwise
     *
     * @return an instance of this fragment
     */
    public static ManageableGroupMembersFragment newInstance(Long groupId, boolean showFollowers) {
        // create a new instance of the fragment
        ManageableGroupMembersFragment fragment = new ManageableGroupMembersFragment();
        // onCreate reads back these exact keys, groupId and getFollowers; groupId must be non-null
        // because putLong unboxes it.
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putBoolean("getFollowers", showFollowers);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createAdapter() {
        // The adapter receives the group id that onCreate took from the arguments, and this
        // fragment.
        adapter = new UserGroupAdapter(getActivity().getApplicationContext(), this, groupId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Integer getHeaderLayoutId() {
        return R.layout.empty_view_user_list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBeforeInflate() {
        // add an empty header above the list
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // The empty header sits at list position 0, so list positions are one ahead of adapter
        // positions; onItemClick looks the user up by row id, which this offset does not affect.
        View header = inflater.inflate(R.layout.empty_header, null);
        listView.addHeaderView(header);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Get context
        Context context = getActivity().getApplicationContext();
        // switch under view to perform the correct action
        switch (view.getId()) {
            // The avatar view carries its adapter position under tag_boaster_position; the item at
            // that position is cast to a Cursor and turned into a profile by
            // UserProfile.fromCursor.
            case R.id.imageview_avatar:
                // Get the position
                final int p = (Integer) view.getTag(R.id.tag_boaster_position);
                // Get the cursor of the clicked item
                Cursor cursor = (Cursor) adapter.getItem(p);
                // get the boaster clicked
                final UserProfile boaster = UserProfile.fromCursor(context, cursor);
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Boaster", null);
                // start new activity to open boaster's profile view
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // HomeActivity is opened with the profile action and the clicked user's id under
                // boasterId.
                intent.setAction("com.zalnorex.boast.ACTION_PROFILE");
                intent.putExtra("boasterId", boaster.userId);
                startActivity(intent);
                break;
            // Clicks on any other view are ignored.
            default:
                break;
        }
    }

    /**
     * Acts on selectedBoaster, which onItemClick set before the menu opened. boasterName is saved
     * here because the request callbacks read it later to fill toast texts. The host activity must
     * implement RefreshCallbacks or the cast throws a ClassCastException; each handled action
     * submits its request, then calls onRefreshStart and returns true to consume the selection.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Get the selected boaster to act on and his name
        boasterName = selectedBoaster.username;
        // get the activity to refresh later on
        RefreshCallbacks activity = (RefreshCallbacks) getActivity();
        // switch under item id to perform the correct action
        switch (item.getItemId()) {
            // Invite and accept-membership both send the same InviteUserRequest for the selected
            // user; the toast that follows depends on membershipStatus saved when the menu was
            // built, not on which item was chosen.
            case R.id.group_manage_action_invite:
                AnalyticsTracker.trackEvent("Request", "Success", "Invite Boaster", null);
                // create invite request
                InviteUserRequest.send(getActivity().getApplicationContext(), this, groupId,
                        selectedBoaster.userId);

                activity.onRefreshStart();
                return true;
            // Remove-member and cancel-invite both send the same CancelInviteRequest for the
            // selected user.
            case R.id.group_manage_action_remove_member:
                AnalyticsTracker.trackEvent("Request", "Success", "Remove Member", null);
                CancelInviteRequest.send(getActivity().getApplicationContext(), this, groupId,
                        selectedBoaster.userId);

                activity.onRefreshStart();
                return true;
            case R.id.group_manage_action_accept_membership:
                AnalyticsTracker.trackEvent("Request", "Success", "Accept Member", null);
                // create invite request
                InviteUserRequest.send(getActivity().getApplicationContext(), this, groupId,
                        selectedBoaster.userId);

                activity.onRefreshStart();
                return true;
            case R.id.group_manage_action_cancel_invite:
                AnalyticsTracker.trackEvent("Request", "Success", "Cancel Invite", null);
                // start request to cancel the invitation
                CancelInviteRequest.send(getActivity().getApplicationContext(), this, groupId,
                        selectedBoaster.userId);

                activity.onRefreshStart();
                return true;
            case R.id.group_manage_action_block: {
                // ask server for blocking request
                Context context = getActivity().getApplicationContext();
                Long userId = selectedBoaster.userId;
                // Example: for group 42 the URL is the base URL followed by groups/42/block.json;
                // the user id goes in the user_id parameter and is also kept as the payload.
                // Request id 830000000 is the one onRequestSuccess answers with the block toast.
                String url = RequestManager.getBaseUrl() + "groups/" + groupId + "/block.json";
                ApiRequest request = new ApiRequest(url, 830000000, 0, true);
                request.addParameter("user_id", Long.toString(userId.longValue()));
                request.payload = userId;
                request.callback = this;
                RequestManager.getInstance(context).submit(request);
                activity.onRefreshStart();
                return true;
            }
            case R.id.group_manage_action_unblock: {
                // ask server for unblocking request
                Context context = getActivity().getApplicationContext();
                Long userId = selectedBoaster.userId;
                String url = RequestManager.getBaseUrl() + "groups/" + groupId + "/unblock.json";
                // Unlike block, the payload holds both ids, as an array of user id then group id;
                // request id 840000000 is matched in onRequestSuccess and, for a 403, in
                // onRequestError.
                ApiRequest request = new ApiRequest(url, 840000000, 2, true);
                request.addParameter("user_id", Long.toString(userId.longValue()));
                request.payload = new Long[]{userId, groupId};
                request.callback = this;
                RequestManager.getInstance(context).submit(request);
                activity.onRefreshStart();
                return true;
            }
            // Items this fragment does not handle go to the superclass.
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // retrieve information of the group
        if (getArguments() != null) {
            // retrieve group id of the group
            groupId = getArguments().getLong("groupId");
            // newInstance stores this flag under getFollowers.
            showFollowers = getArguments().getBoolean("getFollowers");
            // get the opened group
            group = BoastGroup.getById(getActivity().getApplicationContext(), groupId);
            // The group users URL serves as the source key: the loader filters on it and rows
            // already stored under it are deleted right away. If arguments are absent, groupId,
            // group and sourceKey all stay null.
            sourceKey = GroupUsersUrls.groupUsersUrl(groupId);

            //Clean UserProfile table
            UserProfile.deleteBySource(getActivity().getApplicationContext(), sourceKey);
        }

        this.label = "Manageable Group Members";
        this.category = "Manageable Group Members";
        // The editor listener is created once here and attached to the search field each time the
        // options menu is built.
        searchEditorListener = new ManageableSearchEditorListener(this);

        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and the search menu does not
        // appear.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the menu for selectedBoaster from their membership state in this group. Every item is
     * first reset, block shown and the rest hidden, then the state adds items. Examples: null,
     * none or follower shows invite; blocked swaps block for unblock; invite shows cancel invite;
     * ask_invite shows accept; member shows remove. Any other state leaves only block visible.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, v, info);
        // inflate the xml for contextual menu
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.group_manage_context_menu, menu);
        AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Boaster", null);
        // use the selected boaster name as menu title
        menu.setHeaderTitle(selectedBoaster.username);
        // get context
        Context context = getActivity().getApplicationContext();
        // membershipStatus is a field, not a local, because onRequestSuccess reads it later to
        // pick the toast; opening the menu for another user replaces it.
        membershipStatus = group.getUserState(selectedBoaster.userId, context);
        // check his membership status
        // by default everybody can be blocked when in this admin mode
        menu.findItem(R.id.group_manage_action_block).setVisible(true);
        menu.findItem(R.id.group_manage_action_unblock).setVisible(false);
        // default is not invited
        menu.findItem(R.id.group_manage_action_invite).setVisible(false);
        menu.findItem(R.id.group_manage_action_accept_membership).setVisible(false);
        menu.findItem(R.id.group_manage_action_remove_member).setVisible(false);
        menu.findItem(R.id.group_manage_action_cancel_invite).setVisible(false);
        if (membershipStatus == null) {
            menu.findItem(R.id.group_manage_action_invite).setVisible(true);
        } else {
            // show the actions matching the membership status
            if (membershipStatus.equals("none")) {
                menu.findItem(R.id.group_manage_action_invite).setVisible(true);
            } else if (membershipStatus.equals("blocked")) {
                menu.findItem(R.id.group_manage_action_block).setVisible(false);
                menu.findItem(R.id.group_manage_action_unblock).setVisible(true);
            } else if (membershipStatus.equals("invite")) {
                menu.findItem(R.id.group_manage_action_cancel_invite).setVisible(true);
            } else if (membershipStatus.equals("follower")) {
                menu.findItem(R.id.group_manage_action_invite).setVisible(true);
            } else if (membershipStatus.equals("ask_invite")) {
                menu.findItem(R.id.group_manage_action_accept_membership).setVisible(true);
            } else if (membershipStatus.equals("member")) {
                menu.findItem(R.id.group_manage_action_remove_member).setVisible(true);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads every stored user row whose source equals sourceKey, sorted by the ordering column
        // ascending; the key is wrapped in double quotes inside the selection text.
        CursorLoader cursorLoader = new CursorLoader(getActivity().getApplicationContext());
        // set the uri to get the data from
        cursorLoader.setUri(UserColumns.userSourceUri);
        // set the columns to retrieve
        cursorLoader.setProjection(UserColumns.sourceProjection);
        // only the users of this source
        String boastSelection = "source = \"" + sourceKey + "\"";
        cursorLoader.setSelection(boastSelection);

        // sort by ordering in the source
        cursorLoader.setSortOrder("userSource.ordering ASC");
        return cursorLoader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items already in the menu, so only the group_manage_search items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.group_manage_search, menu);

        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setQueryHint(getText(R.string.group_search_manage_title));
        // Restores the earlier query text when the menu is rebuilt; false means the text is set
        // without being submitted.
        if (searchQuery != null) {
            searchView.setQuery(searchQuery, false);
        }


        // The text field inside the SearchView is looked up by search_src_text so the editor and
        // click listeners can be attached to it.
        TextView searchEditText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchEditText.setOnEditorActionListener(searchEditorListener);

        // Keeps the search field expanded instead of showing only an icon.
        searchView.setIconifiedByDefault(false);
        searchEditText.setOnClickListener(new SearchFieldClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Rows report taps to onItemClick, and registering the root view lets the context menu
        // that a row requests in onItemClick be built by onCreateContextMenu.
        listView.setOnItemClickListener(this);
        registerForContextMenu(view);
        return view;
    }

    /**
     * The row id is the user id passed to UserProfile.loadById; the stored profile becomes
     * selectedBoaster, which the context menu and its actions use. The group owner gets no menu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // get item is the user id
        selectedBoaster = UserProfile.loadById(getActivity().getApplicationContext(), id);
        // if current boaster is not owner we can open the contextual menu
        if (selectedBoaster.userId != group.ownerId) {
            view.showContextMenu();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // for any loader, change its attached adapter cursor with the new cursor created
        switch (loader.getId()) {
            // Only the loader whose id is tag_group, the id getLoaderId returns, updates the
            // adapter; cursors from other loaders are ignored.
            case R.id.tag_group:
                adapter.changeCursor((Cursor) cursor);
                break;
            default:
                break;
        }
    }

    /**
     * Setting the cursor to null makes the adapter drop the cursor that is being reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        // clean any loader, change its attached adapter cursor to be null
        adapter.changeCursor(null);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getLoaderId() {
        return R.id.tag_group;
    }

    @Override
    protected void setupHeader(ViewGroup header) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // The screen name follows group.type: premium and private have their own names, and any
        // other type is tracked as public.
        if (group.type.equals("premium")) {
            AnalyticsTracker.trackScreen("Premium Group Manageable Members Screen");
        } else if (group.type.equals("private")) {
            AnalyticsTracker.trackScreen("Private Group Manageable Members Screen");
        } else {
            AnalyticsTracker.trackScreen("Public Group Manageable Members Screen");
        }


        // Only hosts that extend AbstractBaseWithFloatingButtonActivity refresh their floating
        // button; other activities skip this step.
        if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
            AbstractBaseWithFloatingButtonActivity activity = (AbstractBaseWithFloatingButtonActivity) getActivity();
            activity.refreshFloatingButton();
        }

        // Set navigation title
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(getString(R.string.menu_title_group_manage));
        }
        super.onResume();
    }

    /**
     * Requests one page of this group's users, 20 per page. Page 1 sends no page parameter and is
     * flagged firstPage; other pages send it. Example: page 3 with searchQuery bob and
     * showFollowers true sends page=3, per_page=20, q=bob and user_followers=true, plus search=1
     * when isSearching is true. Does nothing while the fragment has no activity.
     */
    @Override
    public void loadPage(int page) {
        if (getActivity() != null) {
            showLoading(true);
            Context context = getActivity().getApplicationContext();
            String url = GroupUsersUrls.groupUsersUrl(groupId);
            ApiRequest request = new ApiRequest(url, 860000000, 1, true);
            if (isSearching) {
                request.addParameter("search", "1");
            }
            if (searchQuery != null) {
                request.addParameter("q", searchQuery);
            }
            if (page != 1) {
                request.addParameter("page", Integer.toString(page));
            } else {
                request.firstPage = true;
            }
            request.addParameter("per_page", "20");
            if (showFollowers) {
                request.addParameter("user_followers", "true");
            }
            request.payload = groupId;
            request.callback = this;
            RequestManager.getInstance(context).submit(request);
        }
    }

    /**
     * The superclass sees each response first. For request 810000000 the toast is chosen from
     * membershipStatus saved when the menu was built: null, or none in a group that is not
     * premium, gives the invite-request text; none in a premium group gives the premium text;
     * ask_invite and follower share one text; any other state shows nothing.
     */
    @Override
    public void onRequestSuccess(int requestId, Object response) {
        super.onRequestSuccess(requestId, response);

        // manage response according to requestid
        switch (requestId) {
            // invite member
            case 810000000: {
                String displayMessage = null;

                if (membershipStatus == null) {
                    AnalyticsTracker.trackEvent("Request", "Success", "Request Membership", null);
                    displayMessage = getResources().getString(R.string.group_toast_request_invite_none, boasterName);
                } else if (membershipStatus.equals("none")) {
                    // check if group is premium
                    if (group.type.equals("premium")) {
                        AnalyticsTracker.trackEvent("Request", "Success", "Join Group", null);
                        displayMessage = getResources().getString(R.string.group_toast_request_invite_none_premium, boasterName);
                    } else {
                        AnalyticsTracker.trackEvent("Request", "Success", "Request Membership", null);
                        displayMessage = getResources().getString(R.string.group_toast_request_invite_none, boasterName);
                    }

                } else if (membershipStatus.equals("ask_invite")) {
                    AnalyticsTracker.trackEvent("Request", "Success", "Join Group", null);
                    displayMessage = getResources().getString(R.string.group_toast_request_invite_ask_invite, boasterName);
                } else if (membershipStatus.equals("follower")) {
                    AnalyticsTracker.trackEvent("Request", "Success", "Join Group", null);
                    displayMessage = getResources().getString(R.string.group_toast_request_invite_ask_invite, boasterName);
                }

                if (displayMessage != null) {
                    // display a toast message
                    Toast.makeText(getActivity().getApplicationContext(), displayMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // cancel invite
            case 820000000: {
                String displayMessage = null;
                // For 820000000 a null state records an event but shows no toast; invite and
                // member get their own texts; other states show nothing.
                if (membershipStatus == null) {
                    AnalyticsTracker.trackEvent("Request", "Success", "Decline Request Membership", null);
                } else if (membershipStatus.equals("invite")) {
                    AnalyticsTracker.trackEvent("Request", "Success", "Cancel Member Invite", null);
                    displayMessage = getResources().getString(R.string.group_toast_request_cancel_invite_invite, boasterName);
                } else if (membershipStatus.equals("member")) {
                    AnalyticsTracker.trackEvent("Request", "Success", "Leave Group", null);
                    displayMessage = getResources().getString(R.string.group_toast_request_cancel_invite_member, boasterName);
                }

                if (displayMessage != null) {
                    // display a toast message
                    Toast.makeText(getActivity().getApplicationContext(), displayMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // block member
            case 830000000: {
                // Block and unblock toasts fill in both the saved boasterName and the group name.
                AnalyticsTracker.trackEvent("Request", "Success", "Block Group Member", null);
                Toast.makeText(getActivity().getApplicationContext(),
                        getResources().getString(R.string.group_toast_request_block, boasterName,
                                group.name), Toast.LENGTH_SHORT).show();
                break;
            }
            // unblock member
            case 840000000: {
                AnalyticsTracker.trackEvent("Request", "Success", "Unblock Group Member", null);
                Toast.makeText(getActivity().getApplicationContext(),
                        getResources().getString(R.string.group_toast_request_unblock, boasterName,
                                group.name), Toast.LENGTH_SHORT).show();
                break;
            }
            // boasters search
            case 860000000: {
                // A successful page load shows no toast; only an analytics event is recorded here.
                AnalyticsTracker.trackEvent("Request", "Success", "Boasters Search", null);
                break;
            }
        }
    }

    /**
     * After the superclass, only three request ids are handled: the page load, invite and unblock.
     * Errors for any other id get no toast here.
     */
    @Override
    public void onRequestError(int requestId, int errorCode, Object response,
                               Object extra) {
        super.onRequestError(requestId, errorCode, response, extra);
        String message = null;
        switch (requestId) {
            // boasters search
            case 860000000: {
                // The loading indicator is hidden before the error toast; code 10012 shows the
                // no-network text and any other code the generic error text.
                showLoading(false);
                switch (errorCode) {

                    // no network
                    case 10012:
                        message = getResources().getString(R.string.no_network_available);
                        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                .show();
                        break;

                    default:
                        message = getResources().getString(R.string.error_all_default);
                        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
                break;
            }
            // invite member
            case 810000000: {
                // Invite errors other than 422 and 403 leave message null, so no toast appears.
                switch (errorCode) {
                    case 422:
                        message = getResources().getString(R.string.group_toast_error_request_invite_422);
                        break;

                    case 403:
                        message = getResources().getString(R.string.group_toast_error_request_invite_403);
                        break;
                }

                if (message != null) {
                    // display a toast message
                    Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // unblock member
            case 840000000: {
                // Only a 403 on unblock produces a toast, naming the saved boasterName.
                switch (errorCode) {
                    case 403:
                        message = getResources().getString(R.string.group_toast_error_unblock_403, boasterName);
                        break;
                }

                if (message != null) {
                    // display a toast message
                    Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
