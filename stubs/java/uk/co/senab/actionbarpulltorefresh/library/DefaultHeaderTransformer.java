// Stands in for ActionBar-PullToRefresh 0.9's DefaultHeaderTransformer.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The refresh header: an indeterminate progress bar laid over the top of the activity's window.
 */
public final class DefaultHeaderTransformer {

    final ProgressBar progressBar;

    public DefaultHeaderTransformer(Activity activity) {
        // The library's header covers the action bar with text; this stub shows only this bar.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(progressBar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public final void setProgressBarColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /**
     * Shows the header while refreshing, hides it otherwise.
     */
    public final void setRefreshing(boolean refreshing) {
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }
}
