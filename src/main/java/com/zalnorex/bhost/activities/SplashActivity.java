package com.zalnorex.bhost.activities;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.utils.account.AuthenticationBinder;

/**
 * Launcher: without an account, asks the account manager for one (the login screen); with one, opens the home screen.
 */
public class SplashActivity extends Activity {
	/** Whether the splash screen is waiting for the account manager */
	public static boolean isActive = false;

	private static final String ACCOUNT_TYPE = "com.zalnorex.bhost.useraccount";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActive = true;

		FrameLayout root = new FrameLayout(this);
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.ic_launcher);
		root.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		if (AppUtils.getUserAccount(getApplicationContext()) != null) {
			openHome();
		} else {
			AccountManager accountManager = AccountManager.get(this);
			if (isAuthenticatorKnown(accountManager)) {
				accountManager.addAccount(ACCOUNT_TYPE, null, null, null, this, new SplashAccountCallback(this), null);
			} else {
				// the system does not know the authenticator: ask it for its login screen directly
				Bundle result = new AuthenticationBinder(this).addAccount(null, ACCOUNT_TYPE, null, null, null);
				Intent loginIntent = result.getParcelable(AccountManager.KEY_INTENT);
				isActive = false;
				startActivity(loginIntent);
				finish();
			}
		}
	}

	private static boolean isAuthenticatorKnown(AccountManager accountManager) {
		for (AuthenticatorDescription description : accountManager.getAuthenticatorTypes()) {
			if (ACCOUNT_TYPE.equals(description.type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the home screen, with the extras of a tapped push notification.
	 */
	private void openHome() {
		Intent homeIntent = new Intent(this, HomeActivity.class);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			homeIntent.putExtras(extras);
			if (extras.containsKey("notification_id")) {
				homeIntent.putExtra("extraFromNotification", String.valueOf(extras.get("notification_id")));
			}
		}
		isActive = false;
		startActivity(homeIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		super.onDestroy();
	}
}
