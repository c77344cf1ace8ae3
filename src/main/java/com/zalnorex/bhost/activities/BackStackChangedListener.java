package com.zalnorex.bhost.activities;

import android.app.FragmentManager;

/**
 * Keeps the action bar of the home screen in step with its back stack.
 */
final class BackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
	final HomeActivity activity;

	BackStackChangedListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBackStackChanged() {
		activity.refreshActionBar();
	}
}
