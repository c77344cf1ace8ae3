// Stands in for HListView 1.x's AbsHListView: the horizontally scrolling base with its scroll listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroller over a row of item views; reports scrolling to its OnScrollListener.
 */
public abstract class AbsHListView extends HorizontalScrollView {

    /** The row holding one child per adapter item. */
    final LinearLayout row;
    OnScrollListener scrollListener;
    int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = addRow(context);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        row = addRow(context);
    }

    private LinearLayout addRow(Context context) {
        setHorizontalScrollBarEnabled(false);
        LinearLayout newRow = new LinearLayout(context);
        newRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(newRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return newRow;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
        reportScroll();
    }

    abstract int getItemCount();

    /**
     * This stub goes idle as soon as the finger lifts and never reports SCROLL_STATE_FLING, even
     * while the view keeps moving. The HListView library reports a fling state until the motion
     * stops.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    /**
     * Tells the scroll listener which items are in view.
     */
    void reportScroll() {
        if (scrollListener == null) {
            return;
        }
        int left = getScrollX();
        int right = left + getWidth();
        int first = -1;
        int visible = 0;
        for (int index = 0; index < row.getChildCount(); index++) {
            if (row.getChildAt(index).getRight() > left && row.getChildAt(index).getLeft() < right) {
                if (first < 0) {
                    first = index;
                }
                visible++;
            }
        }
        scrollListener.onScroll(this, Math.max(first, 0), visible, getItemCount());
    }

    /**
     * Told about scrolling.
     */
    public interface OnScrollListener {

        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
