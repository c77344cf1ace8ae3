/*
 * Receives the confirmation from the UnfollowDialog that GlobalSearchFragment.unfollow opens for
 * one user. When the unfollow is confirmed it records the user's id in the fragment's
 * unfollowingIds, logs the event and starts the host's refresh indicator. The recorded id keeps
 * unfollow from opening another dialog for that user until a reply with tag 210000000 removes it.
 */
package com.zalnorex.bhost.fragments;

import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.unfollow.UnfollowCallback;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SearchUnfollowCallback implements UnfollowCallback {
    final GlobalSearchFragment fragment;
    final UserProfile          boaster;

    SearchUnfollowCallback(GlobalSearchFragment fragment, final UserProfile boaster) {
        this.fragment = fragment;
        this.boaster = boaster;
    }

    @Override
    public final void onUnfollowed() {
        fragment.unfollowingIds.add(this.boaster.userId);
        AnalyticsTracker.trackEvent("Ui Action",
                "Button Pressed",
                "Unfollow",
                null);
        if (fragment.getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) fragment.getActivity()).onRefreshStart();
        }
    }
}
