/*
 * Runs the second sign-up step. It collects email, password, password confirmation and terms
 * acceptance, then posts users.json as request 10000000 with the step-one username, an optional
 * avatar and any city, country and zip code found by geocoding. createIntent packs the username
 * and photo path, and onCreate unpacks them. onStart creates a LocationHelper with this activity
 * as listener and runs LocationGeocodeTask, which each onLocationChanged runs again. onPostExecute
 * fills the location fields that onClick sends when they are non-null, and onStop removes the
 * updates. On success the user is stored and the activity finishes with RESULT_OK, which step one
 * forwards.
 */
package com.zalnorex.bhost.activities.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.audio.LocationHelper;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.sync.SyncHelper;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpSecondStepActivity extends AbstractBaseWithOldImageActivity implements LocationListener, OnClickListener, RequestCallback {

	/**
	 * Kept so onRequestSuccess can return them as extras after the server replies.
	 */
	private String email; // temporary storage of the email while we wait for response
	private String password; // temporary storage of the password while we wait for response

	/**
	 * Starts disabled in onCreate.
	 */
	Button submit;
	private CheckBox termsCheckBox;
	private AutoCompleteTextView emailField;
	private EditText passwordField;
	private EditText confirmPasswordField;
	private LocationHelper locationHelper;
	private String username;

	/**
	 * Null until a geocode succeeds, and reset to null when one finds nothing; null values are
	 * left out of the request.
	 */
	String city;
	String country;
	String zipCode;

	/**
	 * The photo path is added only for a non-null file; onCreate rebuilds the File from it.
	 */
	public static Intent createIntent(Activity activity, String username, File photoFile) {
		Intent intent = new Intent(activity, SignUpSecondStepActivity.class);
		intent.putExtra("extra_username", username);
		if (photoFile != null) {
			intent.putExtra("extra_photoUrl", photoFile.getPath());
		}
		return intent;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_sign_up_step_two;
	}

	@Override
	protected void initViews() {
		appInitializer.getInstance().start();
	}

	@Override
	public void onBackPressed() {
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			onBackPressed();
			break;
		case R.id.submit:
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Done", null);

			// Errors accumulate so every invalid field is flagged in one tap.
			boolean cancel = false;

			// Check for a valid email address.
			this.email = this.emailField.getText().toString();
			if (TextUtils.isEmpty(email)) {
				emailField.setError(getString(R.string.login_empty_email_error));
				cancel = true;
			} else if (!email.matches("[a-zA-Z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
				emailField.setError(getString(R.string.login_email_format_invalid));
				cancel = true;
			}

			// Check for a valid password.
			this.password = this.passwordField.getText().toString();
			if (TextUtils.isEmpty(password)) {
				passwordField.setError(getString(R.string.login_empty_password_error));
				cancel = true;
			} else if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPasswordField.getText().toString())) {
				// The mismatch check runs only when both password fields are non-empty.
				if (!password.contentEquals(confirmPasswordField.getText().toString())) {
					confirmPasswordField.setError(getString(R.string.login_passwords_dont_match_error));
					cancel = true;
				}
			}

			// Runs even after the empty error, so the message can be replaced: "abc12" (5) is
			// rejected and "abc123" (6) passes.
			if (password.length() < 6) {
				this.passwordField.setError(getString(R.string.login_longer_password_error));
				cancel = true;
			}

			// The confirmation field gets its own empty and length checks, independent of the
			// match test.
			if (TextUtils.isEmpty(this.confirmPasswordField.getText().toString())) {
				confirmPasswordField.setError(getString(R.string.login_empty_password_error));
				cancel = true;
			} else if (this.confirmPasswordField.getText().toString().length() < 6) {
				confirmPasswordField.setError(getString(R.string.login_longer_password_error));
				cancel = true;
			}

			// Sign up
			if (!cancel && termsCheckBox.isChecked()) {

				// Reached only with no errors and the terms box checked; with it unchecked, this
				// tap shows no message here.
				showProgressDialog(true, "Login", getString(R.string.login_loading_popup_message));


				// Hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.confirmPasswordField.getWindowToken(), 0);

				// Request signing up
				Context context = this.getApplicationContext();

				String url = RequestManager.getBaseUrl()+"users.json";
				// 10000000 is the ID both callbacks switch on.
				ApiRequest request = new ApiRequest(url, 10000000, 0, false);
				request.callback = this;
				request.addParameter("user[email]", email);
				// username comes from the extra written by createIntent.
				request.addParameter("user[username]", username);
				request.addParameter("user[password]", password);
				if (city != null) request.addParameter("user[city]", city);
				if (country != null) request.addParameter("user[country]", country);
				if (zipCode != null) request.addParameter("user[zip_code]", zipCode);
				// The avatar is sent as a JPEG file part only when a temp image exists.
				if (tempImageFile != null) request.addFile("user[avatar]", tempImageFile, "image/jpeg");

				RequestManager.getInstance(context).submit(request);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cancel button
		View cancel = findViewById(R.id.cancel); 
		cancel.setOnClickListener(this);

		// Submit button
		this.submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		submit.setEnabled(false);

		// Set by createIntent in the first step.
		this.username = getIntent().getStringExtra("extra_username");

		String photoUrl = getIntent().getStringExtra("extra_photoUrl");
		if (photoUrl != null) {
			// Rebuilds tempImageFile so the step-one avatar is uploaded with the request.
			this.tempImageFile = new File(photoUrl);
		}

		// Autocomplete email
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		// Google-type account names become the email suggestions; with none, the list is empty.
		ArrayList<String> emails = new ArrayList<String>();
		for (Account a : accounts) {
			emails.add(a.name);
		}
		ArrayAdapter<String> accountsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emails);


		// Email field 
		this.emailField = (AutoCompleteTextView) findViewById(R.id.editText_sign_up_email);
		emailField.setAdapter(accountsAdapter);

		// Focus listener
		emailField.setOnFocusChangeListener(new SignUpEmailFocusListener(this));

		// Password field 
		this.passwordField = (EditText) findViewById(R.id.editText_sign_up_password);

		// Focus listener
		passwordField.setOnFocusChangeListener(new SignUpPasswordFocusListener(this));

		// Confirm password field 
		this.confirmPasswordField = (EditText) findViewById(R.id.editText_sign_up_confirm_password);
		confirmPasswordField.setOnEditorActionListener(new SignUpConfirmEditorListener(this));

		// Focus listener
		confirmPasswordField.setOnFocusChangeListener(new SignUpConfirmPasswordFocusListener(this));

		// Terms and conditions
		TextView termsHTMLField = (TextView) findViewById(R.id.textView_sign_up_link);
		// The HTML string is rendered, and LinkMovementMethod makes its links clickable.
		termsHTMLField.setText(Html.fromHtml(getString(R.string.login_tc)));
		termsHTMLField.setMovementMethod(LinkMovementMethod.getInstance());

		// Terms and conditions checkbox
		this.termsCheckBox = (CheckBox) findViewById(R.id.checkBox_sign_up_accept_tc);
		termsCheckBox.setOnCheckedChangeListener(new SignUpTermsCheckListener(this));
		// Called after the listener is attached, so a change from a restored checked state goes
		// through that listener.
		termsCheckBox.setChecked(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen("Sign Up Email Screen");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Created on every onStart and released in onStop, so updates run only while the activity
		// is started.
		this.locationHelper = new LocationHelper(this.getApplicationContext(), this);
		LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Geocodes last known locations right away, without waiting for a new fix.
		new LocationGeocodeTask().execute(mlocManager);
	}

	@Override
	protected void onStop() {
		if (locationHelper != null) {
			// Stops callbacks after onStop; nulling the helper makes later stops skip this block.
			locationHelper.locationManager.removeUpdates(locationHelper.listener);
			locationHelper = null;
		}
		super.onStop();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Gets the Address instance
		LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The passed location is ignored; the task scans every provider's last known location
		// again.
		new LocationGeocodeTask().execute(mlocManager);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	/**
	 * Task for obtaining and geocoding the current location and address
	 *
	 */
	private class LocationGeocodeTask extends AsyncTask<LocationManager, Void, Address> {

		@Override
		protected Address doInBackground(LocationManager... params) {

			// Gets a Location instance
			Location mLocation = null;
			// No managers means no location, so the fields end up cleared.
			if (params == null) return null;
			for (LocationManager locManager : params) {
				List<String> matchingProviders = locManager.getAllProviders();
				for (String provider: matchingProviders) {
					Location location = locManager.getLastKnownLocation(provider);
					if (location != null) {
						// Keeps the fix with the smallest accuracy radius; for example 20 m beats
						// 150 m, and null fixes are skipped.
						if (mLocation == null || location.getAccuracy() < mLocation.getAccuracy()) {
							mLocation = location;
						}
					}
				}
			}

			// if the location is not null
			if (mLocation != null ) { 

				// Locale.ENGLISH asks for names in English whatever the device language.
				Geocoder mGeocoder = new Geocoder(SignUpSecondStepActivity.this, Locale.ENGLISH);

				// Get the address from the location
				try {
					// Asks for at most one address.
					List<Address> addresses = mGeocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);

					// An empty list, or an IOException caught below, makes the task return null.
					if (addresses.size()>0) {
						return addresses.get(0);
					} 
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override 
		protected void onPostExecute(Address addr) {

			// if the Address object is valid, send it to the activity
			if(addr != null) {

				// onPostExecute runs on the main thread, so these fields are written there rather
				// than from the background thread.
				SignUpSecondStepActivity.this.city = addr.getLocality();
				SignUpSecondStepActivity.this.zipCode = addr.getPostalCode();
				SignUpSecondStepActivity.this.country = addr.getCountryName();
				

			} else {

				// A failed lookup clears earlier values, so old ones are not sent.
				SignUpSecondStepActivity.this.city = null;
				SignUpSecondStepActivity.this.country = null;
				SignUpSecondStepActivity.this.zipCode = null;
			}
		}
	}

	@Override
	public final void onRequestError(int requestID, int status, Object result, Object context)
	{
		super.onRequestError(requestID, status, result, context);
		switch (requestID) {
		case 10000000:
			// Only 422 shows a message, read from error.message when present; other statuses just
			// hide the dialog.
			if (status == 422){
				JSONObject object;
				try {
					object = new JSONObject((String)result);
					object = object.getJSONObject("error");
					if (object.has("message")) {
							Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse failure is printed and no toast appears.
					e.printStackTrace();
				}
			}
			break;
		}
		// Runs after the handling above, for every request ID.
		hideProgressDialog();
	}

	@Override
	public final void onRequestSuccess(int requestID, Object result) 
	{
		super.onRequestSuccess(requestID, result);
		hideProgressDialog();
		switch (requestID) {
		case 10000000:
			AnalyticsTracker.trackEvent("Request", "Success", "Create Account", null);
			// get user
			ContentProviderClient client = this.getContentResolver().acquireContentProviderClient(UserColumns.userUri);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// result is cast to String and synced through the client; the returned id is stored
			// and returned.
			long userId = SyncHelper.getInstance(this).syncCurrentUser((String)result, client, operations, false);
			client.release();

			// save user id as a pref
			BoastPreferences.getInstance(getApplicationContext()).setUserId(userId);
			BoastPreferences.getInstance(getApplicationContext()).markStarted();

			// The launching intent is reused as the result; step one receives it under request
			// code 3 and passes it on as its own result.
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
}
