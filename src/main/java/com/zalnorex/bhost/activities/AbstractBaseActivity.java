package com.zalnorex.bhost.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalnorex.bhost.AppInitializer;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.authentication.MaintenanceActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.fragments.RecordFragment;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.utils.auth.logout.LogoutTask;
import com.zalnorex.bhost.utils.auth.logout.ResultListener;

/**
 * Base of the screens: layout from {@link #getLayoutResId()}, action bar set up by the {@link AppInitializer},
 * one shared progress dialog and the default handling of request results.
 */
public abstract class AbstractBaseActivity extends ActionBarActivity implements ResultListener {
	/**
	 * Public so subclasses and helpers can reach the shared initializer. It is re-attached to this
	 * screen on every create and resume.
	 */
	public AppInitializer appInitializer;

	/**
	 * One dialog per screen. It is created on first use and reused by every later call.
	 */
	private ProgressDialog progressDialog;

	/**
	 * @return the layout of the screen, 0 when the screen sets its content itself
	 */
	protected int getLayoutResId() {
		// 0 means the subclass calls setContentView itself. setupActionBar and initViews still
		// run.
		return 0;
	}

	/**
	 * Called once the layout is set: binds the views of the screen.
	 */
	protected void initViews() {
		// Keeps the keyboard closed when the screen opens. Subclasses that override this should
		// call it too.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Sets up the action bar: app icon, title and up navigation.
	 */
	protected void setupActionBar() {
		appInitializer.initialize();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The initializer is attached before super.onCreate, so it already refers to this screen
		// when setupActionBar runs below.
		appInitializer = AppInitializer.getInstance();
		appInitializer.attach(this);
		super.onCreate(savedInstanceState);
		int layoutId = getLayoutResId();
		// Only a non-zero id is inflated. With 0 the subclass must set its content before it binds
		// views.
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		setupActionBar();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Attached again on each resume, so the initializer follows whichever screen came back to
		// the front.
		appInitializer.attach(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the screen goes, so the dialog does not outlive its window.
		hideProgressDialog();
		super.onDestroy();
	}

	public ProgressDialog showProgressDialog() {
		return showProgressDialog(false, null, getString(R.string.waiting));
	}

	/**
	 * Shows the progress dialog of the screen.
	 *
	 * @return the dialog shown
	 */
	public ProgressDialog showProgressDialog(boolean cancelable, String title, String message) {
		// Each call replaces only the cancelable flag, title and message of the same dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// Nothing is shown on a finishing screen or a second time. The dialog is returned either
		// way.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		return progressDialog;
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * Reloads the boasts shown by the screen.
	 */
	public void refreshContent() {
		getContentResolver().notifyChange(BhostItem.bhostUri, null);
	}

	/**
	 * Called when the recording studio of the screen closes.
	 */
	public void onStudioClosed(RecordFragment fragment) {
		// The keyboard can only be hidden through a focused view's window token. Without focus
		// that step is skipped.
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		// The menu is rebuilt now that the studio is closed.
		invalidateOptionsMenu();
	}

	/**
	 * Default handling of a request result: maintenance and update notices.
	 */
	public void onRequestSuccess(int requestId, Object result) {
		// Negative ids carry notices, not a request's own result. Subclasses call this first, then
		// handle their own ids.
		switch (requestId) {
		case -96:
			Intent maintenanceIntent = new Intent(getApplicationContext(), MaintenanceActivity.class);
			maintenanceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(maintenanceIntent);
			break;
		case -97:
			// -97 passes the result to the dialog as a String. -98 shows it without one.
			AppUtils.showUpdateDialog(this, true, (String) result);
			break;
		case -98:
			AppUtils.showUpdateDialog(this, false, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Default handling of a request failure: an unauthorized request logs the user out.
	 */
	public void onRequestError(int requestId, int statusCode, Object data, Object context) {
		// Every failure hides the progress dialog, whatever its status.
		hideProgressDialog();
		// Logs out only on 401 while a user account is stored.
		if (statusCode == 401 && AppUtils.getUserAccount(getApplicationContext()) != null) {
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Logout", null);
			Toast.makeText(getApplicationContext(), R.string.error_authentication, Toast.LENGTH_SHORT).show();
			// The logout reports back to this screen through onAuthCleared.
			new LogoutTask(getApplicationContext(), this).execute();
		}
	}

	/**
	 * Logged out: back to the splash screen.
	 */
	@Override
	public void onAuthCleared() {
		Intent intent = new Intent(this, SplashActivity.class);
		// Clears the task, so the splash screen starts a new one and no screen of the session
		// remains behind Back.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_MAIN);
		startActivity(intent);
		finish();
	}
}
