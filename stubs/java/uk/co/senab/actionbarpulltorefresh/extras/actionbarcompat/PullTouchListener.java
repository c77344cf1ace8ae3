// Part of the ActionBar-PullToRefresh stand-in: hands a refreshable view's touches to its attacher.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener set on refreshable views that are not a PullToRefreshLayout.
 */
final class PullTouchListener implements View.OnTouchListener {

    final PullToRefreshAttacher attacher;

    PullTouchListener(PullToRefreshAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return attacher.onPullTouch(view, event);
    }
}
