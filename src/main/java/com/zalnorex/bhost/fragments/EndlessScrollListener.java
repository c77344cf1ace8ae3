/*
 * Asks NotificationFragment to load more notifications when the user drags or flings its list down
 * to the end. onScrollStateChanged records the current scroll state, and onScroll checks it
 * together with position.
 */
package com.zalnorex.bhost.fragments;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class EndlessScrollListener implements OnScrollListener {
    final NotificationFragment fragment;
    private int lastFirstVisibleItem;
    private int scrollState;

    EndlessScrollListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // For example, first 15, visible 5, total 20 gives 20 >= 20, so the end is reached.
        boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean readyToRefresh = scrollState == OnScrollListener.SCROLL_STATE_FLING
                || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        boolean scrollingDown = lastFirstVisibleItem < firstVisibleItem;

        if (lastItem && readyToRefresh && scrollingDown) {
            NotificationFragment.loadMoreNotifications(fragment);
        }

        // Updated on every callback, so the next check compares against the previous position and
        // a still list never counts as scrolling down.
        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
}
