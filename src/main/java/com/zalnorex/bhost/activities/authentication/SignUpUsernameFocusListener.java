/*
 * Each time the first sign-up step's username field gains focus, sends a Ui Action / Edit
 * Textfield / Username analytics event; losing focus sends nothing.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SignUpUsernameFocusListener implements View.OnFocusChangeListener {
	final SignUpFirstStepActivity signUpActivity;

	SignUpUsernameFocusListener(SignUpFirstStepActivity signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Username", null);
		}
	}
}
