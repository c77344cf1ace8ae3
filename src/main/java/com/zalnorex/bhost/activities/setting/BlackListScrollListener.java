/*
 * Loads more of the black list as the user scrolls. Near the bottom of the list, if the item count
 * has changed since the last request, it shows the refresh indicator, advances the activity's page
 * counter and requests that page. It keeps its paging state in the activity's currentPage and
 * lastTotalCount fields.
 */
package com.zalnorex.bhost.activities.setting;

import android.widget.AbsListView;

import com.zalnorex.bhost.api.request.BlacklistRequest;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class BlackListScrollListener implements AbsListView.OnScrollListener {
    final BlackListActivity activity;

    BlackListScrollListener(BlackListActivity blackListActivity) {
        activity = blackListActivity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        // True once the visible range reaches one item before the end. For example, with first 10,
        // visible 9 and total 20, 19 >= 19 is true. An empty list gives 0 >= -1, which is also
        // true, but the count 0 matches the initial lastTotalCount of 0, so nothing is sent.
        boolean lastItemVisible = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        if (lastItemVisible && activity.lastTotalCount != totalItemCount) {
            AnalyticsTracker.trackEvent("Ui Action", "Paging", "Black List", null);
            activity.onRefreshStart();
            activity.currentPage ++;
            BlacklistRequest.send(activity.getApplicationContext(),
                    activity,
                            activity.currentPage,
                            20);
            // Recording the count makes later scroll events skip the request until the list's size
            // changes.
            activity.lastTotalCount = totalItemCount;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {}
}
