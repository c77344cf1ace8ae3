// Stands in for ActionBar-PullToRefresh 0.9's PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

/**
 * A layout around a scrollable view; once given to an attacher, a downward pull at its top starts a refresh.
 */
public class PullToRefreshLayout extends FrameLayout {

    /** The attacher the layout was given to; it handles the pull. */
    public PullToRefreshAttacher attacher;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return attacher != null && attacher.onPullTouch(this, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (attacher != null) {
            attacher.onPullTouch(this, event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
