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
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.GroupMembersUrls;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Class used to represent a group members fragment.
 */
public final class GroupMembersFragment extends RelationshipsFragment {


    /**
     * Group id of the opened group.
     */
    private Long groupId;

    /**
     * Source key for the fragment.
     */
    private String sourceKey;

    /**
     * Factory pattern for generating an instance of this fragment.
     *
     * @param groupId the groupId of the opened group
     *
     * @return an instance of this fragment
     */
    public static GroupMembersFragment newInstance(Long groupId) {
        // create a new instance of the fragment
        GroupMembersFragment fragment = new GroupMembersFragment();
        // groupId is unboxed by putLong, so passing a null Long throws a NullPointerException here
        // rather than producing a fragment with no group.
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        fragment.setArguments(args);
        return fragment;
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
        View viewTest = inflater.inflate(R.layout.empty_header, null);
        listView.addHeaderView(viewTest);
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
        }
        // sourceKey comes from the same call that builds the request URL in loadPage, so the
        // loader's selection and the requested list stay in step; change both together.
        this.sourceKey = GroupMembersUrls.membersUrl(groupId);
        //Clean UserProfile table
        UserProfile.deleteBySource(getActivity().getApplicationContext(), sourceKey);

        // The tracking label and category are assigned before super.onCreate runs, which is kept
        // as the last step of this method.
        this.label = "Group Members";
        this.category = "Group Members";

        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The application context is used, so the loader holds no reference to the hosting
        // activity.
        CursorLoader cursorLoader = new CursorLoader(getActivity().getApplicationContext());
        // set the uri to get the data from
        cursorLoader.setUri(UserColumns.userSourceUri);
        // set the columns to retrieve
        cursorLoader.setProjection(UserColumns.sourceProjection);
        // only the users of this source
        String adherentsSelection = "source = \"" + sourceKey + "\"";
        // Only rows stored under this fragment's source key are listed, ordered by
        // userSource.ordering so the rows keep their order within the source.
        cursorLoader.setSelection(adherentsSelection);
        // sort by ordering in the source
        cursorLoader.setSortOrder("userSource.ordering ASC");
        return cursorLoader;
    }

    /**
     * Only the cursor from the loader whose id matches getLoaderId is swapped into the adapter;
     * results from any other loader are ignored.
     */
    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // for any loader, change its attached adapter cursor with the new cursor created
        switch (loader.getId()) {
            case R.id.tag_group_members:
                adapter.changeCursor((Cursor) cursor);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter drops its cursor when the loader resets, so the list holds no cursor the loader
     * no longer owns.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        // clean any loader, change its attached adapter cursor to be null
        adapter.changeCursor(null);
    }


    /**
     * This id must match the case in onLoadFinished, or loaded cursors never reach the adapter.
     */
    @Override
    public int getLoaderId() {
        return R.id.tag_group_members;
    }

    @Override
    protected void setupHeader(ViewGroup header) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {

        AnalyticsTracker.trackScreen("Group Members Screen");

        // The floating button is refreshed only when the host activity is of that type; other
        // hosts are left alone.
        if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
            AbstractBaseWithFloatingButtonActivity activity = (AbstractBaseWithFloatingButtonActivity) getActivity();
            activity.refreshFloatingButton();
        }

        // Set navigation title
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(getString(R.string.menu_title_group_members));
        }
        super.onResume();
    }


    /**
     * Request id 880000000 is the key that onRequestSuccess and onRequestError match on. Page 1 is
     * flagged with firstPage and sends no page parameter. Page 3 sends page=3 and per_page=20.
     */
    @Override
    public void loadPage(int page) {
        if (getActivity() != null) {
            showLoading(true);
            Context context = getActivity().getApplicationContext();
            String url = GroupMembersUrls.membersUrl(groupId);
            ApiRequest request = new ApiRequest(url, 880000000, 1, true);
            if (page != 1) {
                request.addParameter("page", Integer.toString(page));
            } else {
                request.firstPage = true;
            }
            request.addParameter("per_page", "20");
            request.payload = groupId;
            request.callback = this;
            RequestManager.getInstance(context).submit(request);
        }
    }

    @Override
    public void onRequestSuccess(int requestId, Object response) {
        // super handles the response first; this class only clears the loading indicator for the
        // members request.
        super.onRequestSuccess(requestId, response);
        switch (requestId) {
            // group members
            case 880000000:
                showLoading(false);
                break;
        }
    }

    @Override
    public void onRequestError(int requestId, int errorCode, Object response,
                               Object extra) {
        // The loading indicator is cleared on every members error, before the error code chooses
        // the message.
        super.onRequestError(requestId, errorCode, response, extra);
        String message = null;
        switch (requestId) {
            // group members
            case 880000000: {
                showLoading(false);
                switch (errorCode) {

                    // no network
                    case 10012:
                        message = getResources().getString(R.string.no_network_available);
                        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    // 403 means the members list is private: a toast is shown and the back stack
                    // is popped, so the user leaves this screen.
                    case 403:
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.group_private_members, Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                        break;
                    default:
                        message = getResources().getString(R.string.error_all_default);
                        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
                break;
            }
        }
    }
}
