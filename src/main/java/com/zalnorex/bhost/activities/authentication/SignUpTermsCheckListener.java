/*
 * Keeps the second sign-up step's submit button enabled exactly while the terms checkbox is
 * checked, updating on every check change.
 */
package com.zalnorex.bhost.activities.authentication;

import android.widget.CompoundButton;

final class SignUpTermsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SignUpSecondStepActivity signUpActivity;

	SignUpTermsCheckListener(SignUpSecondStepActivity signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
		signUpActivity.submit.setEnabled(enabled);
	}
}
