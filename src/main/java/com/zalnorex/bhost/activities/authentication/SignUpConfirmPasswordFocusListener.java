/*
 * Sends a Ui Action / Edit Textfield / Confirm Password analytics event each time the sign-up
 * confirm-password field gains focus; losing focus sends nothing.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SignUpConfirmPasswordFocusListener implements View.OnFocusChangeListener {
	final SignUpSecondStepActivity signUpActivity;

	SignUpConfirmPasswordFocusListener(SignUpSecondStepActivity signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Confirm Password", null);
		}
	}
}
