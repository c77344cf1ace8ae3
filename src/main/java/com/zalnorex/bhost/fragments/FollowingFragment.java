/*
 * Lists the users a boaster follows, with the boaster's id put into the arguments by followBoaster
 * and read back in onCreate. loadPage requests one page of 20 from the server through
 * RequestManager, with this fragment as the callback. The success and error callbacks hide the
 * loading indicator for that request's broadcast id, and errors also raise a toast. The rows shown
 * come from a CursorLoader over the local following URI for the same id, handed to the inherited
 * adapter. setupHeader fills the empty-list header in one of two ways: a suggestion link when the
 * boaster is the user stored in BoastPreferences, and a message naming the boaster otherwise.
 */
package com.zalnorex.bhost.fragments;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

public final class FollowingFragment extends RelationshipsFragment {
    /**
     * The id of the boaster whose followed users are listed.
     */
    private Long boasterId;

    /**
     * A null id throws when it is unboxed for putLong; onCreate reads the id back under the same
     * key.
     */
    public static FollowingFragment followBoaster(Long boasterId) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        args.putLong("boasterId", boasterId);
        fragment.setArguments(args);

        return fragment;
    }
    
    @Override
    public void loadPage(int page) {
        // Skipped when the fragment is detached, as the request needs the activity's application
        // context.
        if (this.getActivity() != null) {
            showLoading(true);
            Context applicationContext = getActivity().getApplicationContext();
            // Unboxing requires boasterId to have been set from the arguments in onCreate.
            long userId = boasterId;
            Integer pageNumber = page;
            Integer perPage = 20;
            // For boaster 7 and page 2 this is base + "relationships/7/following.json", sent with
            // page=2 and per_page=20.
            String url = RequestManager.getBaseUrl() + "relationships/" + userId + "/following.json";
            // 230000000 is the broadcast id the callbacks below match to tell this request apart
            // from others.
            ApiRequest request = new ApiRequest(url, 230000000, 1, true);
            if (pageNumber != null) {
                request.addParameter("page", Integer.toString(pageNumber.intValue()));
            }
            if (perPage != null) {
                request.addParameter("per_page", Integer.toString(perPage.intValue()));
            }
            // The boaster id rides along as the request payload.
            request.payload = userId;
            // Only the first page gets flagged
            if (pageNumber == null || pageNumber.intValue() == 1) {
                // pageNumber is boxed from an int and is never null, so only page 1 sets the flag.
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
        // The parent handles every broadcast first; only this fragment's id triggers the cleanup
        // that follows.
        super.onRequestError(broadcastId, errorCode, extra, data);

        switch (broadcastId) {
            case 230000000:
                this.showLoading(false);

                switch (errorCode) {
                    // 10012 shows the no-network text, and any other code shows the default error
                    // text.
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
        // Only the loading indicator is cleared; this override does not read data, and the rows
        // appear through the loader.
        super.onRequestSuccess(broadcastId, data);
        switch (broadcastId) {
            case 230000000:
                this.showLoading(false);

                break;
        }
    }

    @Override
    protected void setupHeader(ViewGroup v) {
        // The header view must contain textView_empty, and for the own-list case also
        // textview_show_suggestion.
        TextView empty = (TextView) v.findViewById(R.id.textView_empty);
        // This is the own-list case, where boasterId equals the user id kept in BoastPreferences.
        if (boasterId == BoastPreferences.getInstance(getActivity().getApplicationContext())
                .getUserId()) {
            TextView btn_show_phone = (TextView) v.findViewById(R.id.textview_show_suggestion);
            // The suggestion string is parsed as HTML, so its markup renders as styled text.
            btn_show_phone.setText(Html.fromHtml(getString(R.string.empty_view_look_for_boasters_to_follow)));
            btn_show_phone.setOnClickListener(new FollowingSuggestionClickListener(this));
            empty.setText(R.string.empty_view_my_following);
        } else {
            // For any other boaster, the username of the locally loaded profile for boasterId
            // fills the message's format argument.
            empty.setText(getString(R.string.empty_view_following,
                    UserProfile.loadById(getActivity().getApplicationContext(), boasterId.longValue()).username));
        }
    }

    @Override
    public int getLoaderId() {
        // Must match the case in onLoadFinished, or the cursor never reaches the adapter.
        return R.id.tag_following;
    }

    @Override
    protected Integer getHeaderLayoutId() {
        return R.layout.empty_view_user_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments boasterId stays null.
            this.boasterId = getArguments().getLong("boasterId");
        }
        // Label and category are set before super.onCreate runs, so they are in place for the
        // inherited onCreate.
        this.label = "Following";
        this.category = "Following";
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.
        CursorLoader loader = new CursorLoader(getActivity().getApplicationContext());
        // Boaster 7 gives followingUri with /7 appended; the id parameter is not consulted.
        loader.setUri(ContentUris.withAppendedId(UserColumns.followingUri, boasterId));
        loader.setProjection(UserColumns.userProjection);
        // Sorts by username, ascending and ignoring case, so "adam" comes before "Ben".
        loader.setSortOrder("user.username COLLATE NOCASE ASC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch (loader.getId()) {
            // Cursors for other loader ids are left untouched.
            case R.id.tag_following:
                adapter.changeCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        
        // Drops the cursor so the adapter stops reading data the loader is letting go.
        adapter.changeCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracker / Analytics
        if (boasterId == BoastPreferences.getInstance(getActivity().getApplicationContext())
                .getUserId()) {

            // Picked when boasterId equals the stored user id; otherwise the generic screen name
            // below is tracked.
            AnalyticsTracker.trackScreen("My Following Screen");
        } else {
            AnalyticsTracker.trackScreen("Following Screen");
        }
    }
}
