/*
 * Turns the keyboard's Done action in the reset password field into a click on the hosting
 * activity's submit button, so Done submits the form just as the button does.
 */
package com.zalnorex.bhost.fragments.authentication;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalnorex.bhost.activities.authentication.ResetPasswordActivity;

final class ResetPasswordEditorListener implements TextView.OnEditorActionListener {
	final ResetPasswordFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param resetPasswordFragment reset password fragment
	 */
	ResetPasswordEditorListener(final ResetPasswordFragment resetPasswordFragment) {
		fragment = resetPasswordFragment;
	}

	@Override
	public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		// Other IME actions are ignored; the cast requires the fragment to sit in a
		// ResetPasswordActivity.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			((ResetPasswordActivity) fragment.getActivity()).submitButton.performClick();
		}
		// Returns false, leaving the action unconsumed.
		return false;
	}
}
