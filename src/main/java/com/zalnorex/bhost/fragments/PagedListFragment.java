/*
 * List fragment that loads data in pages as the user scrolls, shows rows from a loader cursor and
 * supports pull-to-refresh. Subclasses implement loadPage and getRefreshColor and provide
 * loaderId, adapter and optionally listView. onScroll requests the next page when the end of the
 * list is near, and reload restarts from the first page. Request callbacks tell a RefreshCallbacks
 * activity that refreshing finished. The progress bar stays until contentShown is true, which a
 * successful request sets; the list is then revealed on the next cursor load or resume, or at once
 * after an error.
 */
package com.zalnorex.bhost.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class PagedListFragment extends BaseFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks,
        AbsListView.OnScrollListener, RequestCallback, OnRefreshListener {
    /**
     * Holds the total count at the time the last page was requested. onScroll skips while the
     * total is unchanged, so one end-of-list position triggers only one request.
     */
    private int lastTotalCount;
    /**
     * Starts at 1 and is incremented before each paged load; reload resets it.
     */
    private int currentPage;

    /**
     * The constructor sets this to true, but onCreate resets it to false. The spinner therefore
     * stays up after creation until a request succeeds, or until an error reveals the content
     * directly.
     */
    private boolean contentShown;

    private ProgressBar progressBar;

    private PullToRefreshLayout pullToRefreshLayout;

    int loaderId;

    String trackingLabel;
    AbsListView listView;
    Object adapter;
    String analyticsLabel;
    /**
     * Also the minimum count for paging: a list holding fewer than 20 rows never requests more.
     */
    final int pageSize = 20;

    public PagedListFragment() {
        super();
        currentPage = 1;
        contentShown = true;
    }

    protected abstract void loadPage(final Integer page);

    protected abstract int getRefreshColor();

    private void showContent() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // pullToRefreshLayout is found in onViewCreated, so this must run after the view exists.
        pullToRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestError(final int requestId, final int statusCode,
                               final Object response, final Object payload) {
        if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshComplete();
        }
        super.onRequestError(requestId, statusCode, response, payload);
        showContent();
    }

    @Override
    public void onRequestSuccess(final int requestType, final Object requestObject) {
        if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshComplete();
        }
        super.onRequestSuccess(requestType, requestObject);
        contentShown = true;
    }

    public void onCursorLoaded(android.support.v4.content.Loader loader, Cursor data) {
        if (adapter != null) {
            ((CursorAdapter) adapter).changeCursor(data);
        }
        // A cursor delivered before any request has succeeded swaps the data but keeps the
        // progress bar visible.
        if (contentShown) {
            showContent();
        }
    }

    final void reload() {
        currentPage = 1;
        lastTotalCount = 0;
        // Passes null rather than 1; the subclass decides what a null page means.
        loadPage(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentShown = false;
        // Loaders start only for a positive loaderId, which must already be set when onCreate
        // runs.
        if (loaderId > 0) {
            getLoaderManager().initLoader(loaderId, null, this);
        }
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        if (adapter != null && (adapter instanceof CursorAdapter)) {
            ((CursorAdapter) adapter).changeCursor(null);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        AnalyticsTracker.trackEvent("Ui Action", "Pull To refresh", analyticsLabel,
                null);
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentShown) {
            showContent();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll
     * (android.widget.AbsListView, int, int, int) */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Near the end means the last visible row reaches the second-to-last item. With first 15,
        // visible 4 and total 20, 19 >= 19, so a load is due. After that, lastTotalCount becomes
        // 20 and currentPage 2, and further scrolls do nothing until the total changes.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 1;

        if (loadMore && (lastTotalCount != totalItemCount)
                && (totalItemCount >= pageSize)) {
            AnalyticsTracker.trackEvent("Ui Action", "Paging", trackingLabel,
                    null);
            if (getActivity() != null) {
                if (getActivity() instanceof RefreshCallbacks) {
                    ((RefreshCallbacks) getActivity()).onRefreshStart();
                }
            }

            currentPage += 1;
            lastTotalCount = totalItemCount;
            loadPage(currentPage);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged
     * (android.widget.AbsListView, int) */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the layout with the activity while the fragment is started; onStop removes it
        // again.
        if ((getActivity() instanceof RefreshCallbacks)) {
            ((RefreshCallbacks) getActivity()).attachRefreshable(
                    pullToRefreshLayout, this);
            ((RefreshCallbacks) getActivity()).setRefreshColor(getRefreshColor());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity())
                    .removeRefreshableView(pullToRefreshLayout);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.pullToRefreshLayoutListView);

        // Subclasses may assign listView before this point; otherwise the standard android list id
        // is used.
        if (listView == null) {
            listView = (AbsListView) view.findViewById(android.R.id.list);
        }
        listView.setOnScrollListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_list);
    }
}
