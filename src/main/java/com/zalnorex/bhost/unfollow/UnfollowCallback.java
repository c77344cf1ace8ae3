package com.zalnorex.bhost.unfollow;

/**
 * Receives callbacks from the unfollow process. This can be used to give the
 * user immediate feedback instead of waiting for the server response.
 *
 */
public interface UnfollowCallback {

    /**
     * Called when the user clicks the dialog's confirm button and registers
     * the unfollow action with the backend.
     */
    void onUnfollowed();

}
