/*
 * Shows the reset password screen and wires its text field to two listeners: one submits the form
 * from the keyboard's Done action, the other logs focus for analytics.
 */
package com.zalnorex.bhost.fragments.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.fragments.BaseFragment;

/**
 * Fragment dedicated to retrieve a new password.
 * 
 */
public class ResetPasswordFragment extends BaseFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	        final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_reset_password, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getView() works here because onCreateView has already returned the inflated layout; the
		// field must exist in that layout, or the cast and the listener calls fail.
		final EditText _resetPasswordEditText = (EditText) getView().findViewById(R.id.edit_text_reset_password);
		_resetPasswordEditText.setOnEditorActionListener(new ResetPasswordEditorListener(this));
		_resetPasswordEditText.setOnFocusChangeListener(new ResetPasswordFocusListener(this));
	}
}
