// Stand-in for the Android support library's ViewPager: a ViewGroup showing one page of its adapter at a time.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pager: shows the current page of its adapter, with any {@link PagerTabStrip}
 * child above it; a horizontal swipe moves to the next or previous page.
 */
public class ViewPager extends ViewGroup {

    /**
     * Listener of page changes.
     */
    public interface OnPageChangeListener {
        /**
         * Called when the page at the given position becomes the current one.
         */
        void onPageSelected(int position);
    }

    private FragmentPagerAdapter adapter;
    private int currentPosition;
    private Object currentPage;
    private OnPageChangeListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the adapter giving the pages, and shows its first page.
     */
    public void setAdapter(FragmentPagerAdapter adapter) {
        if (this.adapter != null && currentPage != null) {
            this.adapter.destroyItem(this, currentPosition, currentPage);
            this.adapter.finishUpdate(this);
        }
        this.adapter = adapter;
        this.currentPosition = 0;
        this.currentPage = null;
        populate();
    }

    /**
     * Shows the page at the given position.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        int position = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (position == currentPosition && currentPage != null) {
            return;
        }
        // Only the current page exists here: the old page is destroyed before the new one is made,
        // and startUpdate is never called. The support ViewPager keeps neighbouring pages and
        // calls startUpdate first.
        if (currentPage != null) {
            adapter.destroyItem(this, currentPosition, currentPage);
            currentPage = null;
        }
        currentPosition = position;
        populate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    /**
     * Sets the listener told of page changes.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    FragmentPagerAdapter adapter() {
        return adapter;
    }

    int currentPosition() {
        return currentPosition;
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        if (currentPage == null && adapter.getCount() > 0) {
            currentPosition = Math.min(currentPosition, adapter.getCount() - 1);
            currentPage = adapter.instantiateItem(this, currentPosition);
        }
        adapter.finishUpdate(this);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof PagerTabStrip) {
                ((PagerTabStrip) child).update(this);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int pageHeight = height - getPaddingTop() - getPaddingBottom();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof PagerTabStrip && child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.AT_MOST));
                pageHeight -= child.getMeasuredHeight();
            }
        }
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (!(child instanceof PagerTabStrip) && child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(pageHeight, 0), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof PagerTabStrip && child.getVisibility() != GONE) {
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                childTop += child.getMeasuredHeight();
            }
        }
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (!(child instanceof PagerTabStrip) && child.getVisibility() != GONE) {
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Takes over a touch once it moves sideways further than the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                return dx > touchSlop && dx > Math.abs(event.getY() - downY);
            default:
                return false;
        }
    }

    /**
     * A sideways swipe shows the next page (to the left) or the previous one (to the right).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // The page changes only when the finger lifts, with no drag or animation, unlike
                // the support pager, which follows the finger.
                if (Math.abs(dx) > touchSlop) {
                    setCurrentItem(currentPosition + (dx < 0 ? 1 : -1));
                }
                return true;
            default:
                return true;
        }
    }
}
