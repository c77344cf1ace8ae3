package com.zalnorex.bhost.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;

import com.zalnorex.bhost.R;

/**
 * Shows a fragment in the content frame of the home screen.
 */
final class FragmentReplaceRunnable implements Runnable {
	final HomeActivity activity;
	final Fragment fragment;
	final boolean clearStack;

	FragmentReplaceRunnable(HomeActivity activity, Fragment fragment, boolean clearStack) {
		this.activity = activity;
		this.fragment = fragment;
		this.clearStack = clearStack;
	}

	@Override
	public final void run() {
		if (activity.isFinishing()) {
			return;
		}
		FragmentManager fragmentManager = activity.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		// a screen opened from another one goes back to it
		if (!clearStack && fragmentManager.findFragmentById(R.id.content_frame) != null) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
	}
}
