/*
 * Checks the change-password dialog when Save is pressed and, if every check passes, sends a
 * server update of the user's password. It reads the three fields from the owning fragment's
 * password dialog and marks each bad field with an inline error. Only after all format checks pass
 * does it compare the old password with the one given at construction. On success it stores the
 * new password on the fragment and shows a progress message. It then sends an update request
 * carrying the user's email and the new password, passing the fragment along.
 */
package com.zalnorex.bhost.fragments.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.api.request.UpdateUserRequest;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;

final class SavePasswordClickListener implements View.OnClickListener {
    final PasswordClickListener owner;
    /**
     * Holds the current password that the old-password field is checked against. When it is null,
     * the old password is neither required nor compared.
     */
    final String password;

    SavePasswordClickListener(PasswordClickListener passwordClickListener, String currentPassword) {
        owner = passwordClickListener;
        password = currentPassword;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Save", null);
        EditText oldPasswordText = (EditText) owner.fragment.passwordDialog.findViewById(R.id.old_password);
        EditText newPasswordText = (EditText) owner.fragment.passwordDialog.findViewById(R.id.new_password);
        EditText confirmPasswordText = (EditText) owner.fragment.passwordDialog.findViewById(R.id.confirm_password);
        String oldPassword = oldPasswordText.getText().toString();
        String newPassword = newPasswordText.getText().toString();
        String confirmation = confirmPasswordText.getText().toString();
        // Set when any check fails. Every check still runs, so each bad field gets its own error
        // at once.
        boolean flag;
        if (password != null && TextUtils.isEmpty(oldPassword)) {
            oldPasswordText.setError("Password can't be empty");
            flag = true;
        } else {
            flag = false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordText.setError("Password can't be empty");
            flag = true;
        }
        if (TextUtils.isEmpty(confirmation)) {
            confirmPasswordText.setError("Password can't be empty");
            flag = true;
        }
        // A mismatch is reported only when the confirmation is non-empty, so an empty confirmation
        // keeps its empty-field error.
        if (!newPassword.contentEquals(confirmation) && !TextUtils.isEmpty(confirmation)) {
            confirmPasswordText.setError("Passwords do not match");
            flag = true;
        }
        // This check also applies to an empty new password, so its final message is the
        // six-character one, which replaces the empty-field error.
        if (newPassword.length() < 6) {
            newPasswordText.setError("6 characters minimum");
            flag = true;
        }
        if (!flag) {
            if (password != null && !password.contentEquals(oldPassword)) {
                oldPasswordText.setError("Password is invalid");
                return;
            } else {
                owner.fragment.newPassword = newPassword;
                owner.fragment.showProgress(false,
                        owner.fragment.getString(R.string.settings_progress_message_change_password),
                        owner.fragment.getString(R.string.settings_progress_title_change_password));
                Long value = BoastPreferences.getInstance(owner.fragment.getActivity().getApplicationContext()).getUserId();
                UserProfile userProfile = UserProfile.loadById(owner.fragment.getActivity().getApplicationContext(), value.longValue());
                UpdateUserRequest.send(owner.fragment.getActivity().getApplicationContext(), owner.fragment, null, userProfile.email, null, null, null, null, null, newPassword, null, false, false, false);
                return;
            }
        }
    }
}
