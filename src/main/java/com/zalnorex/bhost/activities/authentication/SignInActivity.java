/*
 * Signs a user in with an email and password. onCreate wires the buttons, fills the email dropdown
 * from the device's Google accounts and attaches the field listeners. onClick validates the form,
 * keeps the entered values in fields, shows a progress dialog and submits a users/verify.json
 * request with this activity as its callback. The busy flag ignores further submit taps until a
 * callback clears it. A success for ID 40000000 stores the user through SyncHelper and
 * BoastPreferences, then finishes with RESULT_OK and returns email, password and user id as extras
 * on the launching intent.
 */
package com.zalnorex.bhost.activities.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.sync.SyncHelper;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AbstractBaseWithOldImageActivity implements OnClickListener, RequestCallback {

	/**
	 * Kept in fields because the response arrives later in onRequestSuccess, which copies both
	 * into the result extras.
	 */
	private String email; // temporary storage of the email while we wait for response
	private String password; // temporary storage of the password while we wait for response

	/**
	 * Set true after a request is submitted. onRequestError always clears it; onRequestSuccess
	 * clears it only when the result is non-null or the ID is -96.
	 */
	private boolean busy;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_sign_in;
	}

	@Override
	protected void initViews() {
		appInitializer.getInstance().start();
	}

	@Override
	public void onBackPressed() {

		// The event is logged before super runs the default back handling, which finishes the
		// activity.
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// Cancel goes through onBackPressed so the same back event is tracked.
			onBackPressed();
			break;
		case R.id.textView_reset_password:
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Reset Password", null);
			Intent resetIntent = new Intent(this, ResetPasswordActivity.class);
			startActivity(resetIntent);
			break;
		case R.id.submit:
			// While a request is pending, taps on submit do nothing.
			if (!busy){
				AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Done", null);
				EditText emailField = (EditText) findViewById(R.id.editText_sign_in_email);
				EditText passwordField = (EditText) findViewById(R.id.editText_sign_in_password);

				// Captured before validation; these are the exact values sent and later handed
				// back to the caller.
				this.email = emailField.getText().toString();
				this.password = passwordField.getText().toString();

				// The keyboard is hidden even when validation then fails.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

				// Errors accumulate instead of returning early, so an invalid email and an empty
				// password are both flagged in one tap.
				boolean cancel = false;

				// Check for an email
				if (TextUtils.isEmpty(emailField.getText().toString())) {
					emailField.setError(getString(R.string.login_empty_email_error));
					cancel = true;
				} else if (!emailField.getText().toString().matches("[a-zA-Z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
					emailField.setError(getString(R.string.login_email_format_invalid));
					cancel = true;
				}

				// Check for a password
				if (TextUtils.isEmpty(passwordField.getText().toString())) {
					passwordField.setError(getString(R.string.login_empty_password_error));
					cancel = true;
				}

				// Log in
				if (!cancel) {

					// Hidden again in onRequestSuccess or onRequestError.
					showProgressDialog(true, "Login", getString(R.string.login_loading_popup_message));

					// Request authentication
					Context context = this.getApplicationContext();

					RequestManager requestManager = RequestManager.getInstance(context);
					String url = RequestManager.getBaseUrl()+"users/verify.json";
					// Credentials go to this ApiRequest constructor; no request ID is passed here.
					ApiRequest request = new ApiRequest(url , email, password);
					// Set before submit so the response is routed back to this activity.
					request.callback = this;
					requestManager.submit(request);
					busy = true;
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Submit button
		View button = findViewById(R.id.submit);
		button.setOnClickListener(this);

		// Cancel button
		View cancel = findViewById(R.id.cancel); 
		cancel.setOnClickListener(this);

		findViewById(R.id.textView_reset_password).setOnClickListener(this);

		// Autocomplete email
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		// One entry per Google-type account name. With no such accounts the list is empty and no
		// suggestions appear.
		ArrayList<String> emails = new ArrayList<String>();
		for (Account a : accounts) {
			emails.add(a.name);
		}
		ArrayAdapter<String> accountsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emails);

		// Email field 
		AutoCompleteTextView emailField = (AutoCompleteTextView) findViewById(R.id.editText_sign_in_email);
		emailField.setAdapter(accountsAdapter);
		emailField.setOnEditorActionListener(new SignInUsernameValidationListener(this, emailField));

		// Focus listener
		emailField.setOnFocusChangeListener(new SignInEmailFocusListener(this));

		EditText passwordField = (EditText) findViewById(R.id.editText_sign_in_password);
		// Receives the email field and the submit button, which the editor action can use.
		passwordField.setOnEditorActionListener(new SignInUsernameEditorListener(this, emailField, button));

		// Focus listener
		passwordField.setOnFocusChangeListener(new SignInPasswordFocusListener(this));
	}

	@Override
	public final void onRequestSuccess(int requestID, Object result)
	{
		// Handles the status-style IDs: -96 opens maintenance, -98 shows the required-update
		// dialog, and -97 shows the recommended update with result as its text. Any non-null
		// result also clears busy and hides the dialog here, for 40000000 as well.
		if (result != null || requestID == -96) {
			busy = false;
			hideProgressDialog();
			if (requestID == -96) {

				// Launch maintenance activity
				Intent maintenanceIntent = new Intent(getApplicationContext(), MaintenanceActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing MaintenanceActivity in the task and
				// drops the activities above it.
				maintenanceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(maintenanceIntent);
				// Returns so the ID switch below is not reached.
				return;
			} else if (requestID == -98) {

				// Show the update required popup dialog
				AppUtils.showUpdateDialog(this, false, null);
			}else if (requestID == -97) {

				// Show the recommended update popup dialog and continue
				AppUtils.showUpdateDialog(this, true, (String)result);
			} 
		}

		// Only 40000000 is treated as a completed sign-in, as its analytics event shows; other IDs
		// stop here.
		switch (requestID) {
		case 40000000:
			AnalyticsTracker.trackEvent("Request", "Success", "Sign In", null);
			// get user
			ContentProviderClient client = this.getContentResolver().acquireContentProviderClient(UserColumns.userUri);
			// Passed to syncCurrentUser; this method does not apply it.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// result is cast to String and handed over with the client; the returned id becomes
			// the stored and returned user id.
			long userId = SyncHelper.getInstance(this).syncCurrentUser((String)result, client, operations, false);
			// The acquired client is released as soon as the sync call returns.
			client.release();

			// save user id as a pref
			BoastPreferences.getInstance(getApplicationContext()).setUserId(userId);
			BoastPreferences.getInstance(getApplicationContext()).markStarted();

			// The launching intent is reused as the result intent, so extras it already carried
			// stay on it.
			Intent intent = getIntent();
			Bundle extras = new Bundle();
			extras.putString("extra_email", this.email);
			extras.putString("extra_password", this.password);
			extras.putLong("extra_userId", userId);
			intent.putExtras(extras);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	public final void onMessage(String result) {

	}

	@Override
	public final void onRequestError(int requestID, int status, Object result, Object context)
	{
		// Cleared for every request ID, so submit works again after any failure.
		busy = false;
		hideProgressDialog();
		switch (requestID) {
		case 40000000:

			busy = false;
			hideProgressDialog();
			// Only status 401 produces UI; other statuses end with the dialog hidden.
			switch (status) {
			case 401:
				try {
					// result must be a JSON string; if parsing fails the exception is printed and
					// no message appears.
					JSONObject object = new JSONObject((String)result);
					String message = object.optString("error");
					// When this branch is taken, the dialog shows fixed strings rather than the
					// server's error text.
					if (message != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(R.string.sign_in_failed)
						.setMessage(R.string.signin_failed_message)
						.setPositiveButton(android.R.string.ok, null)
						.show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.login_unexpected_error_with_sign_in_request, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				break;
			default:
				break;
			}

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracked on every resume, including returns from the reset-password screen.
		AnalyticsTracker.trackScreen("Sign In Screen");
	}
}
