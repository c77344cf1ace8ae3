/*
 * Each time the sign-in email field gains focus, sends a Ui Action / Edit Textfield / Email
 * analytics event; losing focus sends nothing.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SignInEmailFocusListener implements View.OnFocusChangeListener {
	final SignInActivity signInActivity;

	SignInEmailFocusListener(SignInActivity signInActivity) {
		this.signInActivity = signInActivity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Email", null);
		}
	}
}
