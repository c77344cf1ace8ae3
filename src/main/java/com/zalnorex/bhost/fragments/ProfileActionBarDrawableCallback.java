/*
 * Serves as a Drawable.Callback. Each time a drawable attached to it asks to be redrawn, that
 * drawable is set again as the action bar background of the profile fragment's host activity.
 */
package com.zalnorex.bhost.fragments;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;

import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;

final class ProfileActionBarDrawableCallback implements Drawable.Callback {
    final BoasterProfileFragment fragment;

    ProfileActionBarDrawableCallback(BoasterProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        // Nothing happens while the fragment is detached. Otherwise the host must be an
        // AbstractBaseWithOldImageActivity for the cast to hold.
        if (this.fragment.getActivity() != null) {
            ActionBar actionBar = ((AbstractBaseWithOldImageActivity) this.fragment.getActivity()).appInitializer.getActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
    }
}
