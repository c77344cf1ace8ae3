package com.zalnorex.bhost.activities.setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

/**
 * Unlinking Twitter from an account without password: sets the e-mail and password typed in the dialog.
 */
final class TwitterPasswordSetListener implements DialogInterface.OnClickListener {
	final PreferenceActivity activity;
	final View layout;

	TwitterPasswordSetListener(PreferenceActivity activity, View layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String email = ((EditText) layout.findViewById(R.id.editText_sign_up_email)).getText().toString();
		String password = ((EditText) layout.findViewById(R.id.editText_sign_up_password)).getText().toString();
		String confirmation = ((EditText) layout.findViewById(R.id.editText_sign_up_confirm_password)).getText()
				.toString();
		// Invalid input only shows a toast and returns. The screen's e-mail and password stay as
		// they were.
		if (!PreferenceActivity.isValidCredentials(email, password, confirmation)) {
			Toast.makeText(activity.getApplicationContext(), R.string.login_email_format_invalid, Toast.LENGTH_LONG)
					.show();
			return;
		}
		activity.email = email;
		activity.password = password;
		PreferenceActivity.markPasswordEntered(activity);
		// Same steps as the Facebook unlink, except that the request is built here.
		PreferenceActivity.showProgressDialog(activity, activity.getString(R.string.social_unlink_account));

		String url = RequestManager.getBaseUrl() + "twitter/disconnect.json";
		// Request id 720000000 reaches the screen, which is set as callback. The password and
		// e-mail go as user[password] and user[email].
		ApiRequest request = new ApiRequest(url, 720000000, 0, true);
		request.addParameter("user[password]", password);
		request.addParameter("user[email]", email);
		request.callback = activity;
		RequestManager.getInstance(activity.getApplicationContext()).submit(request);
	}
}
