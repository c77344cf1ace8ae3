/*
 * Applies a loading flag to BoastListFragment as a task to be posted. Either view may be null and
 * is then skipped.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;

// Shows the progress bar while loading and the other view otherwise.
final class SetViewsVisibleRunnable implements Runnable {
    final BoastListFragment target;
    final boolean visible;

    SetViewsVisibleRunnable(BoastListFragment target, boolean visible) {
        this.target = target;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (this.target.progressBar != null) {
            this.target.progressBar.setVisibility(this.visible ? View.VISIBLE : View.GONE);
        }
        if (this.target.emptyView != null) {
            this.target.emptyView.setVisibility(!this.visible ? View.VISIBLE : View.GONE);
        }
        // The flag is set even when both views are missing, so it follows the last requested state
        // and not what is on screen.
        this.target.isLoading = this.visible;
    }
}
