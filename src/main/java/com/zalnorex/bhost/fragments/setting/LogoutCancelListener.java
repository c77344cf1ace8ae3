/*
 * Finishes the settings activity when the logout progress dialog is cancelled, reaching the
 * fragment through the click listener that created this one.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnCancelListener {
	final LogoutClickListener clickListener;

	/**
	 * Constructor.
	 * 
	 * @param clListener click listener
	 */
	LogoutCancelListener(final LogoutClickListener clListener) {
		clickListener = clListener;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		clickListener.fragment.getActivity().finish();
	}
}
