package com.zalnorex.bhost.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.fragments.RecordFragment;

import java.io.File;

/**
 * Screen with the floating record button: a click sends the current record action
 * (com.zalnorex.boast.ACTION_RECORD_BOAST, _GROUP_BOAST or _BRAG with its target id) to the home screen.
 */
public abstract class AbstractBaseWithFloatingButtonActivity extends AbstractBaseRefreshActivity {
	static final String ACTION_RECORD_BOAST = "com.zalnorex.boast.ACTION_RECORD_BOAST";

	/** Picture attached to the recording */
	public File pictureFile;

	private ImageButton floatingButton;
	private boolean floatingButtonShown = true;
	private boolean floatingMenuExpanded = false;
	private String floatingAction = ACTION_RECORD_BOAST;
	private Long floatingTargetId;

	/**
	 * @return the kind of floating button: 0 record
	 */
	protected abstract int getFloatingButtonType();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (floatingButton == null && content != null) {
			floatingButton = new ImageButton(this);
			floatingButton.setImageResource(getFloatingButtonType() == 0 ? android.R.drawable.ic_btn_speak_now
					: android.R.drawable.ic_input_add);
			floatingButton.setContentDescription("record");
			floatingButton.setOnClickListener(new FloatingRecordClickListener(this));
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					getResources().getDisplayMetrics());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
			params.setMargins(margin, margin, margin, margin);
			content.addView(floatingButton, params);
		}
		refreshFloatingButtonVisibility();
	}

	private void refreshFloatingButtonVisibility() {
		if (floatingButton != null) {
			floatingButton.setVisibility(floatingButtonShown ? View.VISIBLE : View.GONE);
			floatingButton.setSelected(floatingMenuExpanded);
		}
	}

	public void showFloatingButton() {
		floatingButtonShown = true;
		refreshFloatingButtonVisibility();
	}

	public void hideFloatingButton() {
		floatingButtonShown = false;
		refreshFloatingButtonVisibility();
	}

	/**
	 * Sets what the floating button records.
	 *
	 * @param action one of the com.zalnorex.boast.ACTION_RECORD_* actions
	 * @param id boaster, group or boast the recording is for, null for none
	 */
	public void setFloatingButtonAction(String action, Long id) {
		floatingAction = action != null ? action : ACTION_RECORD_BOAST;
		floatingTargetId = id;
	}

	/**
	 * Back to the plain floating button: records a boast for nobody in particular.
	 */
	public void refreshFloatingButton() {
		setFloatingButtonAction(ACTION_RECORD_BOAST, null);
		showFloatingButton();
	}

	/**
	 * Ends the pressed state the floating button keeps until the studio opens.
	 */
	public void collapseFloatingMenu() {
		floatingMenuExpanded = false;
		refreshFloatingButtonVisibility();
	}

	public void onFloatingButtonClicked() {
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Record", null);
		floatingMenuExpanded = true;
		refreshFloatingButtonVisibility();
		startAction(floatingAction, floatingTargetId != null ? floatingTargetId.longValue() : -1L);
	}

	/**
	 * Opens the recording studio of the home screen.
	 *
	 * @param action one of the com.zalnorex.boast.ACTION_RECORD_* actions
	 * @param id boaster, group or boast the recording is for, -1 for none
	 */
	public void startAction(String action, long id) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setAction(action);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if ("com.zalnorex.boast.ACTION_RECORD_GROUP_BOAST".equals(action)) {
			intent.putExtra("groupId", id);
		} else if ("com.zalnorex.boast.ACTION_RECORD_BRAG".equals(action)) {
			intent.putExtra("boastId", id);
		} else {
			intent.putExtra("boasterId", id);
		}
		startActivity(intent);
	}

	/**
	 * Gets the screen ready for a recording: no floating button meanwhile.
	 */
	protected void prepareForRecording() {
		collapseFloatingMenu();
		hideFloatingButton();
	}

	/**
	 * Clears what was typed or attached for the previous recording.
	 */
	protected void clearInput() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		if (pictureFile != null) {
			setPicturePath(null);
		}
	}

	/**
	 * Attaches a picture to the recording, none when null.
	 */
	protected void setPicturePath(String picturePath) {
		pictureFile = picturePath != null ? new File(picturePath) : null;
	}

	@Override
	protected void saveCompressedImage(String filePath) {
		super.saveCompressedImage(filePath);
		setPicturePath(filePath != null && tempImageFile != null ? tempImageFile.getPath() : null);
	}

	@Override
	public void onStudioClosed(RecordFragment fragment) {
		super.onStudioClosed(fragment);
		setPicturePath(null);
	}
}
