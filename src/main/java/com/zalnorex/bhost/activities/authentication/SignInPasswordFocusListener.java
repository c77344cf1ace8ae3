/*
 * Reports a Ui Action / Edit Textfield / Password analytics event whenever the sign-in password
 * field gains focus and does nothing when focus leaves.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SignInPasswordFocusListener implements View.OnFocusChangeListener {
	final SignInActivity signInActivity;

	SignInPasswordFocusListener(SignInActivity signInActivity) {
		this.signInActivity = signInActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Password", null);
		}
	}
}
