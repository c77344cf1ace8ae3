/*
 * Lists the followers of one boaster, whose id is passed to followBoaster and read back from the
 * arguments in onCreate. loadPage asks the server for one page of 20 followers through
 * RequestManager, with this fragment as the callback. The success and error callbacks then hide
 * the loading indicator for that request's broadcast id, and an error also shows a toast. The rows
 * come from a CursorLoader over the local follower URI for the same id, whose cursor goes to the
 * inherited adapter.
 */
package com.zalnorex.bhost.fragments;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

public final class FollowersFragment extends RelationshipsFragment {
    /**
     * The id of the boaster whose followers are listed.
     */
    private Long boasterId;
    
    /**
     * putLong takes a primitive, so a null id throws when it is unboxed here; onCreate reads the
     * id back under the same "boasterId" key.
     */
    public static FollowersFragment followBoaster(Long boasterId) {
        FollowersFragment fragment = new FollowersFragment();
        Bundle args = new Bundle();
        args.putLong("boasterId", boasterId);
        fragment.setArguments(args);

        return fragment;
    }
    
    @Override
    public void loadPage(int page) {
        // Does nothing when the fragment is detached, since the request needs the activity's
        // application context.
        if (this.getActivity() != null) {
            showLoading(true);
            Context applicationContext = getActivity().getApplicationContext();
            Integer pageNumber = page;
            Integer perPage = 20;
            // Unboxing needs boasterId to have been set from the arguments in onCreate, or it
            // throws.
            long userId = boasterId;
            // For boaster 42 and page 3 this gives base + "relationships/42/followers.json", sent
            // with page=3 and per_page=20.
            String url = RequestManager.getBaseUrl() + "relationships/" + userId + "/followers.json";
            // 220000000 is the broadcast id the callbacks below compare against to recognise this
            // request.
            ApiRequest request = new ApiRequest(url, 220000000, 1, true);
            if (pageNumber != null) {
                request.addParameter("page", Integer.toString(pageNumber.intValue()));
            }
            if (perPage != null) {
                request.addParameter("per_page", Integer.toString(perPage.intValue()));
            }
            // The boaster id travels with the request as its payload.
            request.payload = userId;
            // Only the first page gets flagged
            if (pageNumber == null || pageNumber.intValue() == 1) {
                // pageNumber is boxed from an int and is never null, so only the value 1 sets the
                // flag.
                request.firstPage = true;
            }
            // Replies arrive in onRequestSuccess or onRequestError below.
            request.callback = this;
            RequestManager.getInstance(applicationContext).submit(request);
        }
    }

    @Override
    public void onRequestError(int broadcastId, int errorCode, Object extra,
            Object data) {
        // The parent handles every broadcast first; only this fragment's own id leads to the
        // cleanup that follows.
        super.onRequestError(broadcastId, errorCode, extra, data);

        switch (broadcastId) {
            case 220000000:
                this.showLoading(false);

                switch (errorCode) {
                    // Code 10012 shows the no-network text, and any other code shows the default
                    // error text.
                    case 10012:
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.no_network_available, Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.error_all_default, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(int broadcastId, Object data) {
        // Only the loading indicator is cleared here; this override does not read data, and the
        // rows appear through the loader.
        super.onRequestSuccess(broadcastId, data);
        switch (broadcastId) {
            case 220000000:
                this.showLoading(false);

            break;
        }
    }
    
    /**
     * Followers need no header setup, so the inherited hook is left empty.
     */
    @Override
    protected void setupHeader(ViewGroup v) {

    }

    @Override
    public int getLoaderId() {
        // Must match the case in onLoadFinished, or the cursor never reaches the adapter.
        return R.id.tag_followers;
    }

    @Override
    protected Integer getHeaderLayoutId() {
        return R.layout.empty_view_user_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments boasterId stays null.
        if (getArguments() != null) {
            this.boasterId = getArguments().getLong("boasterId");
        }
        // Label and category are set before super.onCreate, so they are already in place when the
        // inherited onCreate runs.
        this.label = "Followers";
        this.category = "Followers";
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.

        // Returns a new CursorLoader
        CursorLoader loader =
                new CursorLoader(getActivity().getApplicationContext());

        // Boaster 42 gives followerUri with /42 appended; the id parameter is not consulted.
        loader.setUri(ContentUris.withAppendedId(UserColumns.followerUri, boasterId));
        loader.setProjection(UserColumns.userProjection);
        // Sorts by username, ascending and ignoring case, so "alice" comes before "Bob".
        loader.setSortOrder("user.username COLLATE NOCASE ASC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch (loader.getId()) {
            // Cursors from other loader ids are ignored.
            case R.id.tag_followers:
                adapter.changeCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        
        // Drops the cursor so the adapter stops reading data that the loader is releasing.
        adapter.changeCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracker / Analytics
        if (boasterId == BoastPreferences.getInstance(getActivity().getApplicationContext())
                .getUserId()) {

            // Chosen when boasterId equals the user id stored in BoastPreferences; otherwise the
            // generic screen name below is tracked.
            AnalyticsTracker.trackScreen("My Followers Screen");
        } else {
            AnalyticsTracker.trackScreen("Followers Screen");
        }
    }
}
