/*
 * Forwards a drawable's invalidation to the hosting activity's action bar, so every redraw request
 * sets that drawable as the bar's background; scheduling calls are ignored.
 */
package com.zalnorex.bhost.fragments;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;

import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;

/**
 * A drawable callback that hands the invalidated drawable
 * over to the action bar of the hosting activity.
 */
final class ActionBarDrawableCallback implements Drawable.Callback {

    final GroupFragment fragment;

    /**
     * Keeps the fragment, not its activity, so the activity is looked up again on each
     * invalidation.
     */
    ActionBarDrawableCallback(GroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        // A detached fragment has no activity, so the call is dropped.
        if (fragment.getActivity() != null) {
            ActionBar actionBar = ((AbstractBaseWithOldImageActivity) fragment.getActivity()).appInitializer
                    .getActionBar();

            // The initializer may supply no action bar; then nothing is set.
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(who);
            }

        }

    }

    /**
     * Scheduling and unscheduling are no-ops, and only invalidation reaches the action bar.
     */
    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
    }

}
