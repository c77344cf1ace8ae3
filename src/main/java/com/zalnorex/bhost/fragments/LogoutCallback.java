package com.zalnorex.bhost.fragments;

import android.content.Intent;

import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.utils.auth.logout.ResultListener;

/**
 * Restarts from the splash screen once logout is done
 */
final class LogoutCallback implements ResultListener {
	/**
	 * Fragment that owns the logout
	 */
	private final BaseFragment fragment;

	/**
	 * Owner of the logout
	 * 
	 * @param owner Owner of logout
	 */
	LogoutCallback(final BaseFragment owner) {
		this.fragment = owner;
	}

	@Override
	public void onAuthCleared() {
		Intent intent = new Intent(this.fragment.getActivity()
				.getApplicationContext(), SplashActivity.class);
		// CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
		// return to a screen from the logged-out session.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setAction(Intent.ACTION_MAIN);
		this.fragment.startActivity(intent);
		this.fragment.getActivity().finish();
	}
}
