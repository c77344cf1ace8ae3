/*
 * Clears the loading state of StudioStreamSearchFragment; the fragment posts it 500 ms after a
 * successful request with one particular id.
 */
package com.zalnorex.bhost.fragments;

final class RefreshSearchRunnable implements Runnable {
    final StudioStreamSearchFragment owner;

    RefreshSearchRunnable(StudioStreamSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.setLoading(false);
    }
}
