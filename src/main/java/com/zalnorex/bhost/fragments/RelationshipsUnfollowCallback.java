package com.zalnorex.bhost.fragments;

import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.unfollow.UnfollowCallback;

/**
 * Listener for the unfollow confirmation dialog
 */
final class RelationshipsUnfollowCallback implements UnfollowCallback {
	/**
	 * Fragment that owns the dialog
	 */
	final RelationshipsFragment owner;
	/**
	 * Boaster that is about to be unfollowed
	 */
	final UserProfile boaster;

	/**
	 * The parameters from this class will be used on the onUnfollowed callback
	 * 
	 * @param owner
	 *            Fragment that owns the dialog
	 * @param boaster
	 *            Boaster that is about to be unfollowed
	 */
	RelationshipsUnfollowCallback(final RelationshipsFragment owner, final UserProfile boaster) {
		this.owner = owner;
		this.boaster = boaster;
	}

	@Override
	public void onUnfollowed() {
		// The id is queued on the owning fragment before the indicator starts. boaster must not be
		// null, because its userId is read here.
		this.owner.pendingUnfollows.add(this.boaster.userId);
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Unfollow",
				null);
		// A host without RefreshCallbacks still records the pending unfollow, but shows no
		// indicator.
		if (this.owner.getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) this.owner.getActivity()).onRefreshStart();
		}
	}
}
