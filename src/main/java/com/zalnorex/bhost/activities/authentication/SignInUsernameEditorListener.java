package com.zalnorex.bhost.activities.authentication;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zalnorex.bhost.R;

final class SignInUsernameEditorListener implements TextView.OnEditorActionListener {
	final SignInActivity signInActivity;
	final AutoCompleteTextView usernameField;
	final View submitButton;

	SignInUsernameEditorListener(SignInActivity signInActivity, AutoCompleteTextView usernameField, View submitButton) {
		this.signInActivity = signInActivity;
		this.usernameField = usernameField;
		this.submitButton = submitButton;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		boolean result = false;

		// if the IME action button is pressed, then we attempt to validate the username
		if (id == EditorInfo.IME_ACTION_DONE) {
			// if the username has at least 4 characters, then we submit the Sign In form
			if (usernameField.getText().length() >= 4) {
				submitButton.performClick();
			// otherwise we display an error on the username field
			} else {
				usernameField.setError(signInActivity.getString(R.string.your_username_must_contains_a_minimum_of_4_characters));
				result = true;
			}
		}

		return result;
	}
}
