package com.zalnorex.bhost.widgets;

import it.sephiroth.android.library.widget.AbsHListView;

/**
 * Pauses the auto scroll of an AutoScrollHorizontalListView while the user scrolls
 * it, and resumes it two seconds after.
 */
final class ScrollListener implements AbsHListView.OnScrollListener {

    final AutoScrollHorizontalListView owner;

    ScrollListener(AutoScrollHorizontalListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsHListView view, int scrollState) {
        // Drops any pending resume first, so a new scroll cancels it and only the last return to
        // idle schedules one, 2000 ms later.
        owner.scrollHandler.removeMessages(1);
        if (scrollState == SCROLL_STATE_IDLE) {
            owner.scrollHandler.sendEmptyMessageDelayed(1, 2000L);
        }
    }

    @Override
    public final void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.scrollPosition = view.getScrollX();
    }
}
