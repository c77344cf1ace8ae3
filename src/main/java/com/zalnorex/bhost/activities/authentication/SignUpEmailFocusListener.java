/*
 * Whenever the sign-up email field gains focus, logs a Ui Action / Edit Textfield analytics event
 * labelled Mail; focus loss is ignored.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SignUpEmailFocusListener implements View.OnFocusChangeListener {
	final SignUpSecondStepActivity signUpActivity;

	SignUpEmailFocusListener(SignUpSecondStepActivity signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Mail", null);
		}
	}
}
