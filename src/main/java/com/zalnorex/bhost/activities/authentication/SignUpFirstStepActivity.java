/*
 * Runs the first sign-up step: a username of at least four characters and an optional avatar.
 * Submit sends users/check_username.json as request 690000000. onRequestSuccess reads the Boolean
 * result and, when it is false, opens SignUpSecondStepActivity with the username and tempImageFile
 * under request code 3. When step two returns RESULT_OK, its data becomes this activity's result
 * and the tutorial opens under code 4; when the tutorial returns, this activity finishes. The
 * avatar is picked through a context menu on the image, using the inherited context-menu and
 * saveCompressedImage handling.
 */
package com.zalnorex.bhost.activities.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.setting.TutorialActivity;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * First sign up step: picks the username and an optional avatar
 */
public class SignUpFirstStepActivity extends AbstractBaseWithOldImageActivity implements OnClickListener, RequestCallback {

	// temporary storage of the username while we wait for response 
	private String username;


	@Override
	protected int getLayoutResId() {
		return R.layout.activity_sign_up_step_one;
	}

	@Override
	protected void initViews() {
		appInitializer.getInstance().start();
	}

	@Override
	protected void saveCompressedImage(String path) {
		// A null path resets the avatar view to the default portrait. Otherwise the inherited save
		// runs first, and the view then shows the bitmap decoded from tempImageFile.
		if (path == null) {
			((ImageView)findViewById(R.id.imageView_avatar)).setImageDrawable(null);
			((ImageView)findViewById(R.id.imageView_avatar)).setImageResource(R.drawable.portrait_default);
		} else {
			super.saveCompressedImage(path);
			Bitmap avatarBitmap = BitmapFactory.decodeFile(this.tempImageFile.getPath());
			((ImageView)findViewById(R.id.imageView_avatar)).setImageBitmap(avatarBitmap);
		}
	}

	@Override
	public final void onRequestSuccess(int requestID, Object result)
	{
		// The dialog is hidden for every ID before the base class handles the response.
		hideProgressDialog();
		super.onRequestSuccess(requestID, result);
		switch (requestID) {
		case 690000000:
			// A null result shows the generic error; true is reported as a username already in
			// use; only false moves on.
			Boolean available = (Boolean)result;
			if (available == null) {
				Toast.makeText(this.getApplicationContext(), "Sorry, an error occurred.", Toast.LENGTH_LONG).show();
			} else if (available){
				Toast.makeText(this.getApplicationContext(), R.string.login_username_already_used, Toast.LENGTH_LONG).show();
			} else {
				AnalyticsTracker.trackEvent("Request", "Success", "Check Username", null);
				Intent intent = SignUpSecondStepActivity.createIntent(this, this.username, this.tempImageFile);
				// Request code 3 is matched in onActivityResult to chain into the tutorial.
				this.startActivityForResult(intent, 3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onRequestError(int requestID, int status, Object result, Object context)
	{
		// Any failure status of the username check ends in the same generic toast.
		hideProgressDialog();
		super.onRequestError(requestID, status, result, context);
		switch (requestID) {
		case 690000000:
			Toast.makeText(getApplicationContext(), "Sorry, an error occurred", Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Super runs first so the inherited image-picking results are still handled.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			switch (resultCode) {
			// Only RESULT_OK moves on; a cancelled step two leaves this screen open.
			case RESULT_OK:
				// Set now so step two's data is what this activity returns when it finishes after
				// the tutorial.
				this.setResult(RESULT_OK, data);
				Intent intent = new Intent(SignUpFirstStepActivity.this, TutorialActivity.class);
				// Tells the tutorial it was opened from sign-up, not from settings.
				intent.putExtra("extraFromSettings", false);
				startActivityForResult(intent, 4);
			}
			break;
		case 4:
			// Finishes whatever the tutorial's result code; no break is needed as this is the last
			// case.
			finish();
		}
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
		case R.id.imageView_avatar:
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Avatar", null);
			// Opens the menu built in onCreateContextMenu; the view was registered for it in
			// onCreate.
			v.showContextMenu();
			break;
		case R.id.submit:
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Next", null);
			EditText usernameField = (EditText) findViewById(R.id.editText_sign_up_username);
			this.username = usernameField.getText().toString();
			// Length rules: "" gives the empty error, "abc" (3) gives the minimum-length error,
			// and "abcd" (4) is sent.
			if (this.username.length() == 0) {
				usernameField.setError(getString(R.string.login_empty_username_error));
			} else if (this.username.length() < 4) {
				usernameField.setError(getString(R.string.your_username_must_contains_a_minimum_of_4_characters));
			} else {
				showProgressDialog(true, null, getString(R.string.login_check_username));

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
				Context context = this.getApplicationContext();

				RequestManager requestManager = RequestManager.getInstance(context);
				String url = RequestManager.getBaseUrl()+"users/check_username.json";
				// 690000000 is the ID that both callbacks switch on.
				ApiRequest request = new ApiRequest(url , 690000000, 1, false);
				request.addParameter("username", username);
				request.callback = this;
				requestManager.submit(request);
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Super handles the selection first; its return value is passed back unchanged, and the
		// cases below add tracking.
		boolean success = super.onContextItemSelected(item);
		switch (item.getItemId()) {
		// Item IDs match onCreateContextMenu: 0 album, 1 camera, 3 remove.
		case 0:
			AnalyticsTracker.trackEvent("Ui Action", "Pick From Album", "Select Avatar", null);
		break;
		case 1:
			AnalyticsTracker.trackEvent("Ui Action", "Pick From Camera", "Select Avatar", null);
			break;
		case 3:
			((ImageView)findViewById(R.id.imageView_avatar)).setImageResource(R.drawable.portrait_default);
			AnalyticsTracker.trackEvent("Ui Action", "Action Sheet Button", "Delete Avatar", null);
			break;
		}
		return success;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Submit button
		final View submit = findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// Cancel button
		View cancel = findViewById(R.id.cancel); 
		cancel.setOnClickListener(this);

		// Avatar
		final View avatar = findViewById(R.id.imageView_avatar);
		avatar.setOnClickListener(this);
		// Lets showContextMenu in onClick, or a long press, open the avatar menu.
		registerForContextMenu(avatar);
		// If a temp image file is already set when the views are built, it is shown; otherwise the
		// default portrait is used.
		if (tempImageFile != null) {
			Bitmap avatarBitmap = BitmapFactory.decodeFile(this.tempImageFile.getPath());
			((ImageView)findViewById(R.id.imageView_avatar)).setImageBitmap(avatarBitmap);
		} else {
			((ImageView)findViewById(R.id.imageView_avatar)).setImageResource(R.drawable.portrait_default);
		}

		// Username field 
		final EditText usernameField = (EditText) findViewById(R.id.editText_sign_up_username);
		// Receives the field and the submit button, which the keyboard action can use.
		usernameField.setOnEditorActionListener(new SignUpUsernameEditorListener(this, usernameField, submit));

		// Focus listener
		usernameField.setOnFocusChangeListener(new SignUpUsernameFocusListener(this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		switch (v.getId()) {
		case R.id.imageView_avatar:
			// The order arguments put camera first and album second.
			menu.add(Menu.NONE, 1, 1, R.string.image_picker_context_camera);
			menu.add(Menu.NONE, 0, 2, R.string.image_picker_context_photo);  
			// Remove is offered only while a temp image file exists.
			if (tempImageFile != null) menu.add(Menu.NONE, 3, 3, R.string.image_picker_context_remove_photo);
			break;
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracked on every resume, including the return from step two or the tutorial.
		AnalyticsTracker.trackScreen("Sign Up Username Screen");
	}

}
