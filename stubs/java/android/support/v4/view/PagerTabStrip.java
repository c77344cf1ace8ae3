// Stand-in for the Android support library's PagerTabStrip: a row of the ViewPager's page titles, the current one underlined.
package android.support.v4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip placed inside a {@link ViewPager}: one title per page, a click
 * shows that page; an indicator underlines the current page's title.
 */
public class PagerTabStrip extends LinearLayout {

    /** Height of the indicator under the current title, in dp. */
    private static final int INDICATOR_HEIGHT = 3;
    /** Height of the full underline, in dp. */
    private static final int FULL_UNDERLINE_HEIGHT = 1;
    /** Vertical padding of a title, in dp. */
    private static final int TITLE_PADDING = 12;

    private final Paint indicatorPaint = new Paint();
    private boolean drawFullUnderline;
    private int currentPosition;

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFF33B5E5);
    }

    /**
     * Sets the colour of the indicator and underline.
     */
    public void setTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets whether a thin underline runs the whole width of the strip.
     */
    public void setDrawFullUnderline(boolean drawFull) {
        drawFullUnderline = drawFull;
        invalidate();
    }

    /**
     * Shows the titles of the pager's pages and marks the current one.
     */
    void update(ViewPager pager) {
        FragmentPagerAdapter adapter = pager.adapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (getChildCount() != count) {
            removeAllViews();
            int padding = dp(TITLE_PADDING);
            // Every page gets a title here, unlike the support strip, which shows only the current
            // title and its neighbours.
            for (int position = 0; position < count; position++) {
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setPadding(padding, padding, padding, padding);
                title.setOnClickListener(new TabClickListener(pager, position));
                addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        currentPosition = pager.currentPosition();
        for (int position = 0; position < count; position++) {
            TextView title = (TextView) getChildAt(position);
            title.setText(adapter.getPageTitle(position));
            title.setAlpha(position == currentPosition ? 1f : 0.6f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bottom = getHeight();
        if (drawFullUnderline) {
            canvas.drawRect(0, bottom - dp(FULL_UNDERLINE_HEIGHT), getWidth(), bottom, indicatorPaint);
        }
        if (currentPosition < getChildCount()) {
            TextView current = (TextView) getChildAt(currentPosition);
            canvas.drawRect(current.getLeft(), bottom - dp(INDICATOR_HEIGHT), current.getRight(), bottom,
                    indicatorPaint);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
