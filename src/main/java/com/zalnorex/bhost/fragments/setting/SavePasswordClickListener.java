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
    final String password;

    SavePasswordClickListener(PasswordClickListener passwordClickListener, String s) {
        owner = passwordClickListener;
        password = s;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Save", null);
        EditText editText = (EditText) owner.fragment.passwordDialog.findViewById(R.id.old_password);
        EditText editText1 = (EditText) owner.fragment.passwordDialog.findViewById(R.id.new_password);
        EditText editText2 = (EditText) owner.fragment.passwordDialog.findViewById(R.id.confirm_password);
        String s = editText.getText().toString();
        String s1 = editText1.getText().toString();
        String s2 = editText2.getText().toString();
        boolean flag;
        if (password != null && TextUtils.isEmpty(s)) {
            editText.setError("Password can't be empty");
            flag = true;
        } else {
            flag = false;
        }
        if (TextUtils.isEmpty(s1)) {
            editText1.setError("Password can't be empty");
            flag = true;
        }
        if (TextUtils.isEmpty(s2)) {
            editText2.setError("Password can't be empty");
            flag = true;
        }
        if (!s1.contentEquals(s2) && !TextUtils.isEmpty(s2)) {
            editText2.setError("Passwords do not match");
            flag = true;
        }
        if (s1.length() < 6) {
            editText1.setError("6 characters minimum");
            flag = true;
        }
        if (!flag) {
            if (password != null && !password.contentEquals(s)) {
                editText.setError("Password is invalid");
                return;
            } else {
                owner.fragment.newPassword = s1;
                owner.fragment.showProgress(false,
                        owner.fragment.getString(R.string.settings_progress_message_change_password),
                        owner.fragment.getString(R.string.settings_progress_title_change_password));
                Long value = BoastPreferences.getInstance(owner.fragment.getActivity().getApplicationContext()).getUserId();
                UserProfile userProfile = UserProfile.loadById(owner.fragment.getActivity().getApplicationContext(), value.longValue());
                UpdateUserRequest.send(owner.fragment.getActivity().getApplicationContext(), owner.fragment, null, userProfile.email, null, null, null, null, null, s1, null, false, false, false);
                return;
            }
        }
    }
}
