/*
 * Stops the user from moving past the sign-in username field while it is shorter than four
 * characters, showing an error on the field.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

final class SignInUsernameValidationListener implements TextView.OnEditorActionListener {
	final SignInActivity signInActivity;
	final AutoCompleteTextView usernameField;

	SignInUsernameValidationListener(SignInActivity signInActivity, AutoCompleteTextView usernameField) {
		this.signInActivity = signInActivity;
		this.usernameField = usernameField;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		boolean result = false;

		// if the username has fewer than 4 characters, then we set an error and consume the action
		if ((id == EditorInfo.IME_ACTION_NEXT) && (usernameField.getText().length() < 4)) {
			usernameField.setError(signInActivity.getString(R.string.your_username_must_contains_a_minimum_of_4_characters));
			result = true;
		}

		return result;
	}
}
