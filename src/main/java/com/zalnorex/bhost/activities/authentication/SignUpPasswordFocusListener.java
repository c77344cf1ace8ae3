/*
 * Logs a Ui Action / Edit Textfield / Password analytics event each time the sign-up password
 * field gains focus; losing focus sends nothing.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SignUpPasswordFocusListener implements View.OnFocusChangeListener {
	final SignUpSecondStepActivity signUpActivity;

	SignUpPasswordFocusListener(SignUpSecondStepActivity signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Password", null);
		}
	}
}
