/*
 * Handles a finished unfollow on BoasterProfileFragment. It marks an unfollow as pending on the
 * fragment and logs the button press to analytics. If the host activity implements
 * RefreshCallbacks, it also tells the host that a refresh is starting.
 */
package com.zalnorex.bhost.fragments;

import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.unfollow.UnfollowCallback;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class ProfileUnfollowCallback implements UnfollowCallback {
    final BoasterProfileFragment fragment;

    ProfileUnfollowCallback(BoasterProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUnfollowed() {
        this.fragment.unfollowPending = true;
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Unfollow", null);
        if ((this.fragment.getActivity() instanceof RefreshCallbacks)) {
            ((RefreshCallbacks) this.fragment.getActivity()).onRefreshStart();
        }
    }
}
