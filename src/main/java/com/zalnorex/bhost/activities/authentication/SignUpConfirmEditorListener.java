/*
 * When the keyboard's Done action is pressed, submits the second sign-up step by clicking the
 * activity's submit button programmatically.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SignUpConfirmEditorListener implements TextView.OnEditorActionListener {
	final SignUpSecondStepActivity signUpActivity;

	SignUpConfirmEditorListener(SignUpSecondStepActivity signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		if (id == EditorInfo.IME_ACTION_DONE) {
			signUpActivity.submit.performClick();
		}
		// Returns false even after clicking, so the keyboard's default Done handling still runs.
		return false;
	}
}
