/*
 * Reports an analytics event each time the reset password field gains focus; losing focus is
 * ignored.
 */
package com.zalnorex.bhost.fragments.authentication;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class ResetPasswordFocusListener implements View.OnFocusChangeListener {
	final ResetPasswordFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param resetPasswordFragment reset password fragment
	 */
	ResetPasswordFocusListener(final ResetPasswordFragment resetPasswordFragment) {
		fragment = resetPasswordFragment;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		// Fires on every gain, so focusing the field repeatedly logs repeated events.
		if (hasFocus) {
			AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Mail", null);
		}
	}
}
