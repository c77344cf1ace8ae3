/*
 * On the keyboard's Done action in the first sign-up step, submits through the given button only
 * when the username has at least four characters, and otherwise flags the field with an error.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnorex.bhost.R;

final class SignUpUsernameEditorListener implements TextView.OnEditorActionListener {
	final SignUpFirstStepActivity signUpActivity;
	final EditText usernameField;
	final View submitButton;

	SignUpUsernameEditorListener(SignUpFirstStepActivity signUpActivity, EditText usernameField, View submitButton) {
		this.signUpActivity = signUpActivity;
		this.usernameField = usernameField;
		this.submitButton = submitButton;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		boolean result = false;
		// Check if it is the Done action.
		if (id == EditorInfo.IME_ACTION_DONE) {
			// A 4-character name such as "abcd" clicks submit and returns false, while "abc" sets
			// the error and returns true to consume the action.
			if (usernameField.getText().length() >= 4) {
				submitButton.performClick();
			} else {
				usernameField.setError(signUpActivity.getString(R.string.your_username_must_contains_a_minimum_of_4_characters));
				result = true;
			}
		}
		return result;
	}
}
