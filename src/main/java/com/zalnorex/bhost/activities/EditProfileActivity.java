package com.zalnorex.bhost.activities;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.api.request.UpdateUserRequest;
import com.zalnorex.bhost.fragments.EditProfileFragment;
import com.zalnorex.bhost.fragments.RecordFragment;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.BlurHelper;

import java.io.File;

/**
 * Edits the profile of the user: the profile form and, over a blurred snapshot of it, the studio recording the audio signature.
 */
public class EditProfileActivity extends AbstractBaseWithOldImageActivity implements View.OnClickListener {
	/** The audio signature just recorded */
	public File signatureFile;
	public EditProfileFragment editFragment;
	private RecordFragment recordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Three full-size layers in one FrameLayout, added bottom to top: the form, the blurred
		// snapshot, then the studio.
		FrameLayout root = new FrameLayout(this);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(getLayoutInflater().inflate(R.layout.include_header_form, form, false));
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.content_frame);
		// Height 0 with weight 1, so the fragment frame takes all the height left under the
		// header.
		form.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(form, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView blurView = new ImageView(this);
		blurView.setId(R.id.blur_test);
		blurView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Hidden until blurBackground puts a snapshot in it.
		blurView.setVisibility(View.GONE);
		root.addView(blurView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout recorder = new FrameLayout(this);
		recorder.setId(R.id.fast_recorder_boast);
		root.addView(recorder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		// The submit and cancel buttons come from the header layout included above.
		Button submitButton = (Button) findViewById(R.id.submit);
		submitButton.setText(android.R.string.ok);
		submitButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(this);

		FragmentManager fragmentManager = getFragmentManager();
		editFragment = (EditProfileFragment) fragmentManager.findFragmentById(R.id.content_frame);
		recordFragment = (RecordFragment) fragmentManager.findFragmentById(R.id.fast_recorder_boast);
		// After re-creation the fragment manager still holds both fragments. New ones are made
		// only when either is missing, and then both are replaced together.
		if (editFragment == null || recordFragment == null) {
			editFragment = EditProfileFragment.newInstance();
			recordFragment = new RecordFragment();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, editFragment)
					.replace(R.id.fast_recorder_boast, recordFragment)
					.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// the studio shows only while a signature is recorded
		if (!recordFragment.isActive && recordFragment.getView() != null) {
			// hideContent needs the studio's view, which may not exist yet on the first start.
			recordFragment.hideContent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen("Edit Profile Screen");
	}

	/**
	 * Opens the studio for the audio signature over a blurred snapshot of the form.
	 */
	public void blurBackground() {
		View formView = findViewById(R.id.content_frame);
		// The snapshot comes from the drawing cache, which is freed at the end whether or not a
		// bitmap came back.
		formView.setDrawingCacheEnabled(true);
		formView.buildDrawingCache(false);
		Bitmap bmp = formView.getDrawingCache();

		recordFragment.setupStudio("studio.action.signature",
				BoastPreferences.getInstance(getApplicationContext()).getUserId(), false);
		// With a null cache the studio still opens, only without the blurred background.
		if (bmp != null) {
			ImageView blurView = (ImageView) findViewById(R.id.blur_test);
			blurView.setVisibility(View.VISIBLE);
			blurView.setImageBitmap(BlurHelper.blur(this, bmp));
			// Fades the blur in over 300 ms.
			com.nineoldandroids.animation.ObjectAnimator.ofFloat(blurView, "alpha", 0f, 1f).setDuration(300L).start();
		}
		formView.destroyDrawingCache();
	}

	@Override
	public void onBackPressed() {
		// While the studio is open, Back goes to the studio and not to the screen.
		if (recordFragment.isActive) {
			recordFragment.handleBack();
			return;
		}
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
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Save", null);
			saveProfile();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends what changed in the form.
	 */
	private void saveProfile() {
		EditProfileFragment form = editFragment;
		// A name shorter than 4 characters after trimming stops the save. A missing input sends no
		// name.
		String name = form.nameInput != null ? form.nameInput.getText().toString().trim() : null;
		if (name != null && name.length() < 4) {
			form.nameInput.setError(getString(R.string.your_username_must_contains_a_minimum_of_4_characters));
			return;
		}
		String message = form.saySomethingInput != null ? form.saySomethingInput.getText().toString() : null;
		String location = form.locationInput != null ? form.locationInput.getText().toString() : null;
		String birthday = null;
		// The birthday is sent only when changed, with '/' turned to '-'. For example 12/31/1990
		// becomes 12-31-1990.
		if (form.birthdateChanged && form.birthdateView != null) {
			birthday = form.birthdateView.getText().toString().replace('/', '-');
		}
		// A removed signature sends no file. Otherwise the last one recorded is sent, which is
		// null if none was.
		File signature = form.signatureRemoved ? null : signatureFile;
		File avatar = form.avatarChanged ? form.avatarFile : null;
		File banner = form.bannerChanged ? form.bannerFile : null;

		showProgressDialog();
		// An image marked changed but without a file is flagged apart from an unchanged one,
		// although both send a null file.
		UpdateUserRequest.send(getApplicationContext(), this, name, null, message, signature, avatar, banner, birthday,
				null, location, form.avatarChanged && avatar == null, form.bannerChanged && banner == null, form.signatureRemoved);
	}

	@Override
	public void onRequestSuccess(int requestId, Object result) {
		super.onRequestSuccess(requestId, result);
		// Only request 30000000 closes the screen, with RESULT_OK. The base has already handled
		// notice ids.
		if (requestId == 30000000) {
			hideProgressDialog();
			AnalyticsTracker.trackEvent("Request", "Success", "Update Profile", null);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onRequestError(int requestId, int statusCode, Object data, Object context) {
		super.onRequestError(requestId, statusCode, data, context);
		// The base has hidden the dialog and handled 401. Status 10012 gets its own message.
		if (requestId == 30000000) {
			Toast.makeText(getApplicationContext(),
					statusCode == 10012 ? R.string.error_profile_save_no_network : R.string.error_all_default,
					Toast.LENGTH_SHORT).show();
		}
	}
}
