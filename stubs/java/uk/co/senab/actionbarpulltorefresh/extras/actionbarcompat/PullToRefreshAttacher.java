// Stands in for ActionBar-PullToRefresh 0.9's PullToRefreshAttacher, actionbarcompat flavour.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.util.WeakHashMap;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Watches refreshable views for a downward pull at their top and shows the refresh header.
 */
public final class PullToRefreshAttacher {

    final DefaultHeaderTransformer headerTransformer;
    final Options options;
    final int touchSlop;
    final WeakHashMap<View, OnRefreshListener> listeners = new WeakHashMap<View, OnRefreshListener>();
    boolean refreshing;
    boolean tracking;
    boolean pulling;
    float initialY;

    PullToRefreshAttacher(Activity activity, Options options) {
        this.options = options != null ? options : new Options();
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.headerTransformer = new DefaultHeaderTransformer(activity);
    }

    public static PullToRefreshAttacher get(Activity activity, Options options) {
        return new PullToRefreshAttacher(activity, options);
    }

    public final DefaultHeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    /**
     * A pull on the view calls the listener.
     *
     * @param setTouchListener whether to watch the view's touches (a PullToRefreshLayout always hands them over)
     */
    public final void addRefreshableView(View view, OnRefreshListener listener, boolean setTouchListener) {
        listeners.put(view, listener);
        if (view instanceof PullToRefreshLayout) {
            ((PullToRefreshLayout) view).attacher = this;
        } else if (setTouchListener) {
            view.setOnTouchListener(new PullTouchListener(this));
        }
    }

    /**
     * Shows or hides the header.
     */
    public final void setRefreshing(boolean refreshing) {
        setRefreshingInt(null, refreshing, false);
    }

    /**
     * Shows or hides the header; a refresh started by a pull calls the view's listener.
     */
    final void setRefreshingInt(View view, boolean refreshing, boolean fromTouch) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        headerTransformer.setRefreshing(refreshing);
        if (refreshing && fromTouch) {
            OnRefreshListener listener = listeners.get(view);
            if (listener != null) {
                listener.onRefreshStarted(view);
            }
        }
    }

    /**
     * Follows a touch on a refreshable view.
     *
     * @return true while the touch is a pull
     */
    public final boolean onPullTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = !refreshing && isAtTop(view);
                pulling = false;
                initialY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dy = event.getY() - initialY;
                if (dy < -touchSlop) {
                    tracking = false;
                    pulling = false;
                    return false;
                }
                if (dy > touchSlop) {
                    pulling = true;
                }
                // Unlike the library, which shows the header with the pull's progress as the
                // finger moves, this stub shows nothing until the pull reaches the threshold.
                if (pulling && dy >= view.getHeight() * options.refreshScrollDistance) {
                    tracking = false;
                    setRefreshingInt(view, true, true);
                    return true;
                }
                return pulling;
            default:
                boolean wasPulling = pulling;
                tracking = false;
                pulling = false;
                return wasPulling;
        }
    }

    /**
     * Whether the view (or the content of a PullToRefreshLayout) is scrolled to its top.
     */
    static boolean isAtTop(View view) {
        if (view instanceof PullToRefreshLayout && ((PullToRefreshLayout) view).getChildCount() > 0) {
            view = ((PullToRefreshLayout) view).getChildAt(0);
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !view.canScrollVertically(-1);
    }
}
