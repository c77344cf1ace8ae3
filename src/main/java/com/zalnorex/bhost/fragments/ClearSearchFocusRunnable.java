/*
 * A Runnable that removes focus from the owning search fragment's text field.
 */
package com.zalnorex.bhost.fragments;

final class ClearSearchFocusRunnable implements Runnable {
    final StudioStreamSearchFragment owner;

    ClearSearchFocusRunnable(StudioStreamSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The field is read when this runs, so it must be set by then.
        this.owner.searchEditText.clearFocus();
    }
}
