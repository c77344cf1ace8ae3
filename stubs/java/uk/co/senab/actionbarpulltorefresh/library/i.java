// Stands in for ActionBar-PullToRefresh 0.9's OnRefreshListener (obfuscated as library.i).
package uk.co.senab.actionbarpulltorefresh.library;

import android.view.View;

/**
 * Told when the user has pulled a refreshable view far enough to refresh it.
 */
public interface i {

    /**
     * @param view the view that was pulled
     */
    void onRefreshStarted(View view);
}
