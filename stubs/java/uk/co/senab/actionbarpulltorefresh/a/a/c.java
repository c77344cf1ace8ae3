// Stands in for ActionBar-PullToRefresh 0.9's PullToRefreshAttacher, actionbarcompat flavour (obfuscated as a.a.c).
package uk.co.senab.actionbarpulltorefresh.a.a;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.util.WeakHashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.a_2;
import uk.co.senab.actionbarpulltorefresh.library.i;
import uk.co.senab.actionbarpulltorefresh.library.j;

/**
 * Watches refreshable views for a downward pull at their top and shows the refresh header.
 */
public final class c {

    /** The header transformer. */
    public final a_2 a;

    final j options;
    final int touchSlop;
    final WeakHashMap<View, i> listeners = new WeakHashMap<View, i>();
    boolean refreshing;
    boolean tracking;
    boolean pulling;
    float initialY;

    c(Activity activity, j options) {
        this.options = options != null ? options : new j();
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.a = new a_2(activity);
    }

    /**
     * get(Activity, Options).
     */
    public static c a(Activity activity, j options) {
        return new c(activity, options);
    }

    /**
     * addRefreshableView: a pull on the view calls the listener.
     *
     * @param setTouchListener whether to watch the view's touches (a PullToRefreshLayout always hands them over)
     */
    public final void a(View view, i listener, boolean setTouchListener) {
        listeners.put(view, listener);
        if (view instanceof PullToRefreshLayout) {
            ((PullToRefreshLayout) view).attacher = this;
        } else if (setTouchListener) {
            view.setOnTouchListener(new PullTouchListener(this));
        }
    }

    /**
     * setRefreshingInt: shows or hides the header; a refresh started by a pull calls the view's listener.
     */
    public final void a(View view, boolean refreshing, boolean fromTouch) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        a.setRefreshing(refreshing);
        if (refreshing && fromTouch) {
            i listener = listeners.get(view);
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
                if (pulling && dy >= view.getHeight() * options.d_3) {
                    tracking = false;
                    a(view, true, true);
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
