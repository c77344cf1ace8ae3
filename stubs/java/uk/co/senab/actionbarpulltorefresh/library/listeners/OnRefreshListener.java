// Stands in for ActionBar-PullToRefresh 0.9's OnRefreshListener.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Told when the user has pulled a refreshable view far enough to refresh it.
 */
public interface OnRefreshListener {

    /**
     * @param view the view that was pulled
     */
    void onRefreshStarted(View view);
}
