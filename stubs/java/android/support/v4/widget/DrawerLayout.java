// Stand-in for the Android support library's DrawerLayout: a ViewGroup whose start and end drawers open and close over its content.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout of one content view and drawers: a child whose layout_gravity is
 * start/left or end/right is a drawer, kept off screen until opened. An open
 * drawer lies over the dimmed content; a tap on the content closes it.
 */
public class DrawerLayout extends ViewGroup {

    /**
     * Listener of drawers opening and closing.
     */
    public interface DrawerListener {
        /**
         * Called once a drawer is open.
         */
        void onDrawerOpened(View drawerView);

        /**
         * Called once a drawer is closed.
         */
        void onDrawerClosed(View drawerView);
    }

    /** Lock mode: drawers open and close freely. */
    public static final int LOCK_MODE_UNLOCKED = 0;
    /** Lock mode: drawers are closed and stay closed. */
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    /** Lock mode: drawers are open and stay open. */
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    /** Colour laid over the content while a drawer is open. */
    private static final int SCRIM_COLOR = 0x99000000;
    /** Room left beside a drawer as wide as the layout, in dp. */
    private static final int MIN_DRAWER_MARGIN = 64;

    /** Lock mode of the left drawer. */
    private int lockModeLeft;
    /** Lock mode of the right drawer. */
    private int lockModeRight;
    /** Shadow drawn beside the open left drawer. */
    private Drawable shadowLeft;
    /** Shadow drawn beside the open right drawer. */
    private Drawable shadowRight;

    private DrawerListener listener;
    private boolean closeOnTouchUp;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Sets the shadow drawn beside the drawer at the given gravity.
     */
    public void setDrawerShadow(Drawable shadowDrawable, int gravity) {
        int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        if ((absGravity & Gravity.LEFT) == Gravity.LEFT) {
            shadowLeft = shadowDrawable;
            invalidate();
        }
        if ((absGravity & Gravity.RIGHT) == Gravity.RIGHT) {
            shadowRight = shadowDrawable;
            invalidate();
        }
    }

    /**
     * Sets the shadow drawn beside the drawer at the given gravity from a drawable resource.
     */
    public void setDrawerShadow(int resId, int gravity) {
        setDrawerShadow(getResources().getDrawable(resId), gravity);
    }

    /**
     * @return whether the drawer at the given gravity is open
     */
    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && ((LayoutParams) drawer.getLayoutParams()).open;
    }

    /**
     * Opens the drawer at the given gravity.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        setOpen(drawer, true);
    }

    /**
     * Closes the drawer at the given gravity.
     */
    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        setOpen(drawer, false);
    }

    /**
     * Locks or unlocks both drawers: 0 unlocked, 1 locked closed, 2 locked open.
     */
    public void setDrawerLockMode(int lockMode) {
        lockModeLeft = lockMode;
        lockModeRight = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED || lockMode == LOCK_MODE_LOCKED_OPEN) {
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (isDrawer(child)) {
                    setOpen(child, lockMode == LOCK_MODE_LOCKED_OPEN);
                }
            }
        }
    }

    /**
     * @return the lock mode of the drawer at the given gravity
     */
    public int getDrawerLockMode(int edgeGravity) {
        int absGravity = Gravity.getAbsoluteGravity(edgeGravity, getLayoutDirection());
        if (absGravity == Gravity.LEFT) {
            return lockModeLeft;
        } else if (absGravity == Gravity.RIGHT) {
            return lockModeRight;
        }
        return LOCK_MODE_UNLOCKED;
    }

    /**
     * Sets the listener told of drawers opening and closing.
     */
    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * The drawer opens or closes at once, and the listener is told right away. The support layout
     * slides the drawer, calls back only once it settles, and its listener also has slide and
     * state callbacks.
     */
    private void setOpen(View drawer, boolean open) {
        LayoutParams params = (LayoutParams) drawer.getLayoutParams();
        if (params.open == open) {
            return;
        }
        params.open = open;
        drawer.setVisibility(open ? VISIBLE : INVISIBLE);
        requestLayout();
        invalidate();
        if (listener != null) {
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // With two drawers on one side the first child is used; the support layout throws on
            // such a layout.
            if (isDrawer(child) && side(child) == side) {
                return child;
            }
        }
        return null;
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int side = side(child);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private boolean lockedOpen(View drawer) {
        return (side(drawer) == Gravity.LEFT ? lockModeLeft : lockModeRight) == LOCK_MODE_LOCKED_OPEN;
    }

    private View findOpenDrawer() {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (isDrawer(child) && ((LayoutParams) child.getLayoutParams()).open) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any measure mode is taken as exact; the support layout throws unless both modes are
        // EXACTLY.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int minMargin = (int) (MIN_DRAWER_MARGIN * getResources().getDisplayMetrics().density + 0.5f);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int childWidth = width - params.leftMargin - params.rightMargin;
            int childHeight = height - params.topMargin - params.bottomMargin;
            if (isDrawer(child)) {
                // A wrap_content drawer is measured exactly at width minus 64dp and its side
                // margins are ignored. The support layout measures it at most that wide, less its
                // margins.
                childWidth = params.width >= 0 ? Math.min(params.width, width - minMargin) : width - minMargin;
            }
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(childWidth, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childTop = params.topMargin;
            int childLeft;
            if (!isDrawer(child)) {
                childLeft = params.leftMargin;
            } else if (side(child) == Gravity.LEFT) {
                childLeft = params.open ? 0 : -childWidth;
            } else {
                childLeft = params.open ? width - childWidth : width;
            }
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + child.getMeasuredHeight());
            if (isDrawer(child) && !params.open) {
                child.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawer(child)) {
            if (findOpenDrawer() != null) {
                canvas.drawColor(SCRIM_COLOR);
            }
        } else if (((LayoutParams) child.getLayoutParams()).open) {
            Drawable shadow = side(child) == Gravity.LEFT ? shadowLeft : shadowRight;
            if (shadow != null) {
                int shadowWidth = shadow.getIntrinsicWidth();
                if (side(child) == Gravity.LEFT) {
                    shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + shadowWidth, child.getBottom());
                } else {
                    shadow.setBounds(child.getLeft() - shadowWidth, child.getTop(), child.getLeft(), child.getBottom());
                }
                shadow.draw(canvas);
            }
        }
        return result;
    }

    /**
     * Takes a touch on the content while a drawer is open: it closes the drawers.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No drag from the edge opens a drawer and no drawer follows the finger, unlike the
        // support layout.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View drawer = findOpenDrawer();
            closeOnTouchUp = drawer != null && !lockedOpen(drawer)
                    && (event.getX() < drawer.getLeft() || event.getX() >= drawer.getRight());
        }
        return closeOnTouchUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!closeOnTouchUp) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            closeOnTouchUp = false;
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (isDrawer(child) && !lockedOpen(child)) {
                    setOpen(child, false);
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            closeOnTouchUp = false;
        }
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) params);
        }
        return new LayoutParams(params);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Layout parameters of a child: its layout_gravity, and whether the drawer is open.
     */
    static final class LayoutParams extends MarginLayoutParams {

        int gravity = Gravity.NO_GRAVITY;
        boolean open;

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray values = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_gravity });
            gravity = values.getInt(0, Gravity.NO_GRAVITY);
            values.recycle();
        }

        LayoutParams(int width, int height) {
            super(width, height);
        }

        LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
