package com.zalnorex.bhost.util;

import com.zalnorex.bhost.unfollow.UnfollowCallback;

/**
 * Refreshes the search list as soon as an unfollow is confirmed.
 */
final class FollowButtonUnfollowCallback implements UnfollowCallback {

    final FollowButtonHandler handler;

    FollowButtonUnfollowCallback(FollowButtonHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onUnfollowed() {
        handler.refresh();
    }
}
