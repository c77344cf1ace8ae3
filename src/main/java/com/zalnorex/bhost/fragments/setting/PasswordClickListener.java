/*
 * Builds and shows the change-password dialog from its settings row. It reads the stored password
 * of the user's account and hides the old password field when none is stored. Each of the three
 * fields gets a focus listener. After show(), the save button is rewired to a listener that
 * receives the stored password.
 */
package com.zalnorex.bhost.fragments.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class PasswordClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	PasswordClickListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Password", null);

		final LayoutInflater hInflater = fragment.getActivity().getLayoutInflater();
		final View dialogView = hInflater.inflate(R.layout.dialog_password, null);

		final Account account = AppUtils.getUserAccount(fragment.getActivity());
		final AccountManager accountManager = AccountManager.get(fragment.getActivity().getApplicationContext());
		final String currentPassword = accountManager.getPassword(account);

		// With no stored password the old password field is hidden, though its focus listener is
		// still attached below.
		if (currentPassword == null) {
			dialogView.findViewById(R.id.old_password).setVisibility(View.GONE);
		}

		dialogView.findViewById(R.id.old_password).setOnFocusChangeListener(new OldPasswordFocusListener(this));
		dialogView.findViewById(R.id.new_password).setOnFocusChangeListener(new NewPasswordFocusListener(this));
		dialogView.findViewById(R.id.confirm_password)
		        .setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));

		AnalyticsTracker.trackScreen("Password Settings Screen");
		fragment.passwordDialog = new Builder(fragment.getActivity()).setTitle(R.string.settings_change_password)
		        .setView(dialogView)
		        .setPositiveButton("save", new EmptyDialogClickListener(this))
		        .create();
		fragment.passwordDialog.show();

		// getButton only yields the button once show() has run, so this must follow it. Replacing
		// the button's click listener bypasses the dialog's automatic dismiss, so the dialog stays
		// open unless SavePasswordClickListener closes it.
		final Button button = ((AlertDialog) fragment.passwordDialog).getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(new SavePasswordClickListener(this, currentPassword));

		return false;
	}
}
