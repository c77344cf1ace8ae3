package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

/**
 * List of the boasters suggested to the user, to follow them.
 */
public final class SuggestionsFragment extends RelationshipsFragment {

    /**
     * The fragment starts with an empty argument bundle, so getArguments() returns a bundle rather
     * than null.
     */
    public static SuggestionsFragment newInstance() {
        SuggestionsFragment fragment = new SuggestionsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void loadPage(int page) {
        // Nothing is requested while the fragment is detached, because the application context is
        // taken from the activity.
        if (this.getActivity() != null) {
            showLoading(true);
            Context applicationContext = getActivity().getApplicationContext();
            String url = RequestManager.getBaseUrl() + "users/suggested.json";
            // Type 250000000 is the id that the callbacks below match. Method 1 is GET, sent with
            // the stored account's credentials.
            ApiRequest request = new ApiRequest(url, 250000000, 1, true);
            request.addParameter("page", Integer.toString(page));
            request.addParameter("per_page", "20");
            // Only the first page replaces the previous suggestions
            request.firstPage = page == 1;
            request.callback = this;
            RequestManager.getInstance(applicationContext).submit(request);
        }
    }

    @Override
    public void onRequestError(int broadcastId, int errorCode, Object extra,
            Object data) {
        super.onRequestError(broadcastId, errorCode, extra, data);

        // Only this fragment's own suggestion request hides the loading indicator and shows a
        // toast. Other types are left to the superclass.
        switch (broadcastId) {
            case 250000000:
                this.showLoading(false);

                switch (errorCode) {
                    // 10012 is the status given when no network is available.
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
        super.onRequestSuccess(broadcastId, data);
        switch (broadcastId) {
            case 250000000:
                this.showLoading(false);
                break;
        }
    }

    @Override
    protected void setupHeader(ViewGroup v) {

    }

    @Override
    public int getLoaderId() {
        return R.id.tag_following;
    }

    @Override
    protected Integer getHeaderLayoutId() {
        return R.layout.empty_view_user_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are assigned before super.onCreate() runs.
        this.label = "Boasters List";
        this.category = "Boasters List";
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity().getApplicationContext());
        loader.setUri(UserColumns.userUri);
        loader.setProjection(UserColumns.userProjection);
        // The bitwise & binds tighter than !=. So userType 130 is kept (130 & 128 = 128), and
        // userType 2 is not (2 & 128 = 0).
        loader.setSelection("userType&128!=0");
        loader.setSortOrder("suggestedOrder ASC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        adapter.changeCursor((Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The adapter drops the loader's cursor once the loader resets.
        adapter.changeCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("Boasters List Screen");
    }
}
