/*
 * Shows two lists of groups backed by cursor loaders: the main paged list (loader 10), with a
 * new-group header row on top, and a header list of suggested groups (loader 20). onCreate clears
 * the stored groups, calls reload() and then starts or restarts both loaders. loadPage submits API
 * requests with this fragment as callback, and each loader selects rows whose source column equals
 * the URL string that its request also uses. onCursorLoaded routes each cursor by loader id, and
 * item clicks open HomeActivity with a group action.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.adapters.GroupAdapter;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.BoastGroupColumns;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.GroupsUrls;
import com.zalnorex.bhost.api.request.SuggestedGroupsUrls;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.preferences.BoastPreferences;

/**
 * Class representing the list of groups as well as
 * the top list of popular groups.
 */
public final class GroupsFragment extends PagedListFragment implements
        LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    /**
     * Inflated separately and added as row 0 of groupsList; it also holds the popular-groups
     * caption, which is shown only when the header list has rows.
     */
    private View newGroupHeader;
    private ListView groupsList;
    /**
     * Shown only when groupsList reports no rows.
     */
    private View emptyView;
    /**
     * Holds GroupsUrls.groupsUrl() and is used in the selection of loader 10, the main groups
     * list.
     */
    private String popularSource;
    /**
     * Shows popularAdapter's rows; its height is set by hand to the row count times the cell
     * height.
     */
    private ListView headerList;
    GroupAdapter popularAdapter;
    /**
     * Holds SuggestedGroupsUrls.suggestedGroupsUrl() and is used in the selection of loader 20.
     */
    private String suggestedSource;

    /**
     * Default empty constructor.
     */
    public GroupsFragment() {
        // Labels are set in the constructor, so they exist before any lifecycle callback runs.
        trackingLabel = "Groups";
        analyticsLabel = "Groups";
    }

    /**
     * Default instance constructor for the Groups list fragment.
     *
     * @return the instance of the fragment
     */
    public static GroupsFragment newInstance() {
        GroupsFragment fragment = new GroupsFragment();

        // An empty arguments bundle; the fragment reads nothing from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Launches an activity to display the content of the group,
     * based on the delivered cursor.
     *
     * @param groupCursor - the group content to be displayed
     */
    final void openGroup(Cursor groupCursor) {
        // track click
        AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Group", null);

        // Builds the group from the cursor's current row, so the caller must have moved the cursor
        // to the clicked position.
        BoastGroup boastGroup = BoastGroup
                .fromCursor(groupCursor);

        Intent intent = new Intent(getActivity()
                .getApplicationContext(), HomeActivity.class);

        // Only the row id is passed; HomeActivity gets no other group data.
        intent.putExtra("groupId",
                boastGroup.rowId);

        intent.setAction("com.zalnorex.boast.ACTION_GROUP");

        startActivity(intent);
    }

    @Override
    public final void onCursorLoaded(Loader loader, Cursor data) {
        // Id 10 is the main groups list; every other id is treated as the popular list.
        if (loader.getId() == 10) {

            // The superclass gets only the main list's cursor.
            super.onCursorLoaded(loader, data);

            // groups list loader
            if (data.getCount() > 0) {
                // The empty view follows the row count of the new cursor.
                emptyView.setVisibility(View.GONE);

            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            // popular groups loader
            // CHECKSTYLE:OFF
            popularAdapter.changeCursor(data);
            // CHECKSTYLE:ON

            if (getActivity() != null && getActivity()
                    .getApplicationContext() != null
                    && getActivity().getApplicationContext()
                    .getResources() != null) {

                // The header list is sized to show every row, for example 3 rows with a 72 px cell
                // height give 216 px.
                headerList
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, data
                                .getCount()
                                * (int) getActivity()
                                .getApplicationContext()
                                .getResources()
                                .getDimension(
                                        R.dimen.group_cell_height)));

                // The caption inside the new-group header is shown only when there is at least one
                // popular group.
                if (data.getCount() > 0) {

                    newGroupHeader
                            .findViewById(R.id.textView_popular_groups_header)
                            .setVisibility(View.VISIBLE);

                } else {
                    newGroupHeader
                            .findViewById(R.id.textView_popular_groups_header)
                            .setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    protected final void loadPage(Integer page) {
        // A null page counts as the first page; then the suggested groups are requested again
        // before the groups page.
        if (page == null || page.intValue() == 1) {
            // first page: refresh the suggested groups as well
            Context context = getActivity().getApplicationContext();
            // The suggested list is always requested at page 1.
            Integer suggestedPage = 1;
            String url = SuggestedGroupsUrls.suggestedGroupsUrl();
            ApiRequest request = new ApiRequest(url, 950000000, 1, true);
            request.firstPage = true;
            // suggestedPage is set just above, so the page parameter is always added.
            if (suggestedPage != null) {
                request.addParameter("page", suggestedPage.toString());
            }
            request.callback = this;
            RequestManager.getInstance(context).submit(request);
        }

        Context context = getActivity().getApplicationContext();
        Long userId = BoastPreferences.getInstance(
                getActivity().getApplicationContext()).getUserId();
        // Each groups page asks for 20 items.
        Integer perPage = 20;
        String url = GroupsUrls.groupsUrl();
        ApiRequest request = new ApiRequest(url, 740000000, 1, true);
        request.payload = userId;
        // For page 3 this adds page=3 and per_page=20; for page 1 or null it adds no page
        // parameter, only per_page=20, and marks the request as the first page.
        if (page != null && page.intValue() != 1) {
            request.addParameter("page", page.toString());
        } else {
            // firstPage lets the request handling tell a first page apart from a later one.
            request.firstPage = true;
        }
        if (perPage != null) {
            request.addParameter("per_page", perPage.toString());
        }
        request.callback = this;
        RequestManager.getInstance(context).submit(request);
    }

    @Override
    protected final int getRefreshColor() {
        return getResources().getColor(R.color.yellow);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // loaderId and adapter are set before super.onCreate at the end of this method.
        loaderId = 1;

        // instantiate the adapters
        adapter = new GroupAdapter(getActivity()
                .getApplicationContext());

        // A second adapter of the same type, used only by the header list.
        popularAdapter = new GroupAdapter(
                getActivity().getApplicationContext());

        // initialize sources to distinguish between the two list types
        popularSource = GroupsUrls.groupsUrl();
        // Both sources must be set before the loaders are created, because onCreateLoader builds
        // its selections from them.
        suggestedSource = SuggestedGroupsUrls.suggestedGroupsUrl();

        // The stored groups are deleted before reload() and before the loaders are set up.
        BoastGroup.deleteAll(getActivity().getApplicationContext());

        // reload() runs before the superclass's onCreate.
        reload();

        ((RefreshCallbacks) getActivity()).onRefreshStart();

        // reset or create the loaders

        if (((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().getLoader(20) == null
                && ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().getLoader(10) == null) {
            // new loader ids

            ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().initLoader(20, null, this);
            ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().initLoader(10, null, this);

        } else {
            // reset loader ids

            ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().restartLoader(20, null, this);
            ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().restartLoader(10, null, this);

        }

        // The superclass runs only after the adapter, loaderId and loaders are set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // Stays null for any id other than 10 or 20.
        CursorLoader gsLoader = null;

        // Loaders 10 and 20 differ only in the source value they select.
        if (id == 10) {
            // when the groups list loader is created

            gsLoader = new CursorLoader(getActivity()
                    .getApplicationContext());
            gsLoader.setUri(BoastGroupColumns.groupSourceUri);

            gsLoader.setProjection(BoastGroupColumns.sourceProjection);

            // The source is wrapped in double quotes, so the selection reads source = "<url>";
            // rows are ordered by groupSource.ordering, ascending.
            gsLoader.setSelection("source = \"" + popularSource + "\"");

            gsLoader.setSortOrder("groupSource.ordering ASC");

        } else if (id == 20) {
            // when the popular groups loader is created

            gsLoader = new CursorLoader(getActivity()
                    .getApplicationContext());
            gsLoader.setUri(BoastGroupColumns.groupSourceUri);

            gsLoader.setProjection(BoastGroupColumns.sourceProjection);

            // Selects rows whose source is the suggested-groups URL, ordered like loader 10.
            gsLoader.setSelection("source = \"" + suggestedSource + "\"");

            gsLoader.setSortOrder("groupSource.ordering ASC");
        }

        // Returns null for any id other than 10 or 20.
        return gsLoader;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu,
                                          MenuInflater inflater) {
        // add menu items
        inflater.inflate(R.menu.groups, menu);
        // The groups menu is inflated before the superclass adds its own items.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // The header view is inflated without a parent, because addHeaderView attaches it to
        // groupsList.
        View view = inflater.inflate(R.layout.fragment_groups, container, false);

        // install the new group header
        newGroupHeader = inflater.inflate(R.layout.header_new_group, null);

        // The empty view comes from the fragment layout; the header comes from its own layout.
        emptyView = view.findViewById(R.id.linearLayout_empty);

        ((TextView) newGroupHeader
                .findViewById(R.id.textView_new_group_btn))
                .setOnClickListener(new NewGroupClickListener(this));

        groupsList = (ListView) view.findViewById(android.R.id.list);
        // Also stored in the superclass's listView field, so the superclass works on the same
        // list.
        listView = groupsList;

        // add new group header
        groupsList.addHeaderView(newGroupHeader, null, true);

        // The header must be added before setAdapter, so that positions start with the header at
        // 0.
        groupsList.setAdapter((ListAdapter) adapter);

        // CHECKSTYLE:OFF
        headerList = (ListView) view.findViewById(R.id.listHeader);

        // The header list gets its own click listener, because its positions have no header
        // offset.
        headerList.setAdapter(popularAdapter);

        groupsList.setOnItemClickListener(this);
        // The header list is handled by GroupItemClickListener; the main list by onItemClick in
        // this class.
        headerList.setOnItemClickListener(new GroupItemClickListener(this));

        // CHECKSTYLE:ON

        getLoaderManager().initLoader(R.id.loader_groups, null, this);

        // The new-group header is returned only inside the fragment layout, as part of groupsList.
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        // Position 0 is the new-group header; position 3, for example, opens adapter item 2.
        if (position > 0) {
            // else it was the new group header

            Cursor groupCursor = (Cursor) ((GroupAdapter) adapter)
                    .getItem(position - 1);
            // offset for Header

            openGroup(groupCursor);
        }
    }

    @Override
    public final void onLoadFinished(Loader loader,
                                     Object data) {
        // The cursor cast assumes that both loaders are CursorLoaders, as built in onCreateLoader.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Same split as onCursorLoaded: id 10 goes to the superclass, any other id clears
        // popularAdapter.
        if (loader.getId() == 10) {
            // groups list loader reset

            super.onLoaderReset(loader);

        } else {
            // popular groups loader reset

            // CHECKSTYLE:OFF
            popularAdapter.changeCursor(null);
            // CHECKSTYLE:ON
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Without an activity, no intent can be built, so the event is reported as not handled.
        if (getActivity() == null) {
            return false;
        }
        // handle item selection
        switch (item.getItemId()) {
            case R.id.menu_search:

                // track search click
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Search", null);

                // open search

                Intent intent = new Intent(getActivity(),
                        HomeActivity.class);
                // The search action opens HomeActivity with an empty query.
                intent.setAction("com.zalnorex.boast.ACTION_SEARCH");
                // empty search
                intent.putExtra("search", "");
                // resultTypeId is passed through unchanged for HomeActivity to read.
                intent.putExtra("resultTypeId", 4);
                startActivity(intent);
                return true;

            default:
                // Items other than search go to the superclass.
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public final void onResume() {
        // The activity is cast to AbstractBaseWithOldImageActivity without a check; the
        // floating-button refresh is guarded by instanceof.
        super.onResume();

        // track screen
        AnalyticsTracker.trackScreen("Groups Screen");

        ((AbstractBaseWithOldImageActivity) getActivity()).appInitializer.getActionBar().setTitle(R.string.menu_title_groups);

        // Only activities with a floating button get it refreshed.
        if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
            ((AbstractBaseWithFloatingButtonActivity) getActivity())
                    .refreshFloatingButton();
        }

        // The options menu is enabled on each resume, not at creation.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The same height and visibility rules as in onCursorLoaded, applied to whatever rows the
        // lists hold when the view is created.
        super.onViewCreated(view, savedInstanceState);
        // fix list height

        headerList.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headerList.getCount()
                * (int) getResources().getDimension(
                R.dimen.group_cell_height)));

        // Mirrors the caption rule in onCursorLoaded.
        if (headerList.getCount() > 0) {

            newGroupHeader.findViewById(R.id.textView_popular_groups_header)
                    .setVisibility(View.VISIBLE);

        } else {
            newGroupHeader.findViewById(R.id.textView_popular_groups_header)
                    .setVisibility(View.GONE);
        }

        // groupsList includes the new-group header row in its count.
        if (groupsList.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

}
