/*
 * Shows the user's blocked users in a list whose rows come only from a CursorLoader over user
 * profile rows. Paging requests are sent through BlacklistRequest on creation, on pull-to-refresh
 * (which restarts at the first page), and from BlackListScrollListener when the list nears its
 * end. That listener reads and writes currentPage and lastTotalCount on this activity. The request
 * callbacks never read the response; they only hide the progress view, show the empty view and
 * stop the pull-to-refresh indicator.
 */
package com.zalnorex.bhost.activities.setting;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.api.request.BlacklistRequest;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Black list main screen displaying blocked users
 */
public class BlackListActivity extends ActionBarActivity
        implements LoaderManager.LoaderCallbacks, RequestCallback, RefreshCallbacks, OnRefreshListener {

    static final String[] emptyStrings = new String[0];
    static final int[] emptyInts = new int[0];
    /**
     * Page number of the latest paging request: the scroll listener increments it before each
     * request, and pull-to-refresh puts it back to 1.
     */
    int currentPage = 1;
    /**
     * Page size sent by this activity's own requests; the scroll listener passes its own literal
     * 20 instead of reading this field.
     */
    final private int pageSize = 20;
    /**
     * Item count the list had when the last paging request was sent. The scroll listener sends
     * nothing more until the count differs, and pull-to-refresh sets it back to 0.
     */
    int lastTotalCount;
    private PullToRefreshAttacher refreshAttacher;
    private View progressView;
    private View emptyView;
    /**
     * Starts true so the progress view shows when onCreate binds the empty views. It also keeps
     * the latest state if a request finishes before those views exist, and onCreate then applies
     * it.
     */
    private boolean progressShown = true;

    /**
     * The progress view and the empty message are shown one at a time. The null checks allow a
     * call before onCreate has found the views, or when the layout has no empty container.
     */
    private void setLoadingState(boolean isLoading) {
        if (progressView != null) {
            progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }

        progressShown = isLoading;
    }

    @Override
    public final void onRequestError(int responseId, int status, Object body, Object payload) {
        // Success and failure are handled alike: any new rows reach the screen through the loader,
        // so all that is left is to end the loading indicators.
        setLoadingState(false);
        onRefreshComplete();
    }

    @Override
    public final void onRequestSuccess(int responseId, Object result) {
        setLoadingState(false);
        onRefreshComplete();
    }

    @Override
    public final void setRefreshColor(Integer color) {}

    @Override
    public final void onRefreshComplete() {
        // Null check for callbacks that may arrive before onCreate has built the attacher.
        if (refreshAttacher != null) {
            refreshAttacher.setRefreshing(false);
        }
    }

    @Override
    public final void onRefreshStart() {
        if (refreshAttacher != null) {
            refreshAttacher.setRefreshing(true);
        }
    }

    @Override
    public final void attachRefreshable(View refreshView, OnRefreshListener refreshable) {
    }

    @Override
    public void onBackPressed() {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blacklist);

        Options options = new Options();
        // The fraction of the pull needed to start a refresh; a smaller value starts it with a
        // shorter pull.
        options.refreshScrollDistance = 0.2f;
        refreshAttacher = PullToRefreshAttacher.get(this, options);

        refreshAttacher.getHeaderTransformer().setProgressBarColor(getResources().getColor(R.color.yellow));

        ListView listView = (ListView) findViewById(R.id.black_list);

        // The first request passes a null page, while the scroll listener always passes an
        // explicit page number. Its outcome reaches onRequestSuccess or onRequestError.
        BlacklistRequest.send(getApplicationContext(), this, null, pageSize);

        // The list is registered for pull-to-refresh, and the indicator is shown right away for
        // the request sent just above.
        refreshAttacher.addRefreshableView(listView, this, true);
        onRefreshStart();

        // Loader id 1; onCreateLoader ignores the id and always builds the blacklist query.
        getSupportLoaderManager().initLoader(1, null, this);

        // onLoadFinished and onLoaderReset cast the list's adapter to BlackListAdapter, so this
        // adapter must stay the one set on the list.
        listView.setAdapter(new BlackListAdapter(BlackListActivity.this));

        BlackListScrollListener listener = new BlackListScrollListener(this);

        listView.setOnScrollListener(listener);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.settings_black_list);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon_header_boast);
        // setDisplayOptions replaces all display flags in one call, so it overrides the flag set
        // by setDisplayHomeAsUpEnabled above.
        actionBar.setDisplayOptions(14);

        // The list shows this container while its adapter is empty. Inside it, the progress view
        // and the empty message take turns according to progressShown.
        ViewGroup emptyViewGroup = (ViewGroup)findViewById(android.R.id.empty);
        listView.setEmptyView(emptyViewGroup);
        if (emptyViewGroup != null) {
            progressView = emptyViewGroup.findViewById(R.id.view_progressBar);
            emptyView = emptyViewGroup.findViewById(R.id.view_empty);
            setLoadingState(progressShown);
        }
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int i, Bundle bundle) {
        android.support.v4.content.CursorLoader blacklistLoader = new android.support.v4.content.CursorLoader(this);
        blacklistLoader.setUri(UserProfile.userUri);
        blacklistLoader.setProjection(UserProfile.userProjection);
        // Keeps only rows whose userType has the bit worth 32 set, ordered by blacklistedOrder
        // from lowest to highest.
        blacklistLoader.setSelection("userType&32>0");
        blacklistLoader.setSortOrder("blacklistedOrder ASC");
        return blacklistLoader;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader objectLoader, Object result) {
        // Hands the loaded cursor to the list's adapter so the visible rows follow the loader's
        // data.
        Cursor cursor = (Cursor) result;

        ((BlackListAdapter)((ListView) findViewById(R.id.black_list)).getAdapter()).changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader objectLoader) {
        ((BlackListAdapter)((ListView) findViewById(R.id.black_list)).getAdapter()).changeCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it records the same back-button analytics
        // event as the hardware key.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public void removeRefreshableView(View refreshView) {
    }

    @Override
    public void onRefreshStarted(View view) {
        AnalyticsTracker.trackEvent("Ui Action", "Pull To refresh", "Black List", null);
        // A pull restarts paging: with lastTotalCount at 0, the scroll listener can page again
        // once the list has items.
        currentPage = 1;
        lastTotalCount = 0;
        BlacklistRequest.send(getApplicationContext(), BlackListActivity.this, null, pageSize);
    }

    @Override
    public void onResume() {
        // Recorded on every resume, not only the first time the screen opens.
        AnalyticsTracker.trackScreen("Black List Settings Screen");
        super.onResume();
    }
}
