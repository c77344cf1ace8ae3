/*
 * When the account manager calls back, registers the signed-in user as a local account of type
 * com.zalnorex.bhost.useraccount and stores provider-specific credentials as the account's user
 * data. It then returns the account name and type through LoginActivity's authenticator result and
 * closes that activity. The login values are captured at construction, and run relies on
 * LoginActivity.accountManager being set.
 */
package com.zalnorex.bhost.activities.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;

final class AddAccountCallback implements AccountManagerCallback {
	final LoginActivity loginActivity;
	final String accountEmail;
	final int accountType;
	final String authToken;
	final String password;
	final long userId;

	AddAccountCallback(LoginActivity loginActivity, String accountEmail, int accountType, String authToken, String password, long userId) {
		this.loginActivity = loginActivity;
		this.accountEmail = accountEmail;
		this.accountType = accountType;
		this.authToken = authToken;
		this.password = password;
		this.userId = userId;
	}

	@Override
	public final void run(AccountManagerFuture result) {
		Account account = new Account(accountEmail,
				"com.zalnorex.bhost.useraccount");
		Bundle resultBundle = new Bundle();
		// accountType is looked up at index accountType - 1 in LoginSwitchMap.authProviderMap. For
		// example, AuthProvider.TWITTER gives 2, so only the Twitter token is stored, while a slot
		// left at 0 matches no case and stores nothing here.
		switch (LoginSwitchMap.authProviderMap[accountType
				- 1]) {
			case 1:
				resultBundle.putString("authToken" + "facebook",
						authToken);
				resultBundle.putString("email", accountEmail);
				break;
			case 2:
				resultBundle.putString("authToken" + "Twitter",
						authToken);
				break;
			case 3:
				loginActivity.accountManager.setPassword(
						account, password);
				resultBundle.putString("email", accountEmail);
				break;
		}

		// Stored as a string because account user data holds only strings, and added for every
		// provider.
		resultBundle.putString("userId", Long.toString(userId));
		loginActivity.accountManager
				.addAccountExplicitly(account,
						password, resultBundle);

		Intent intent = loginActivity.getIntent();
		intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT,
				true);
		intent.putExtra(
				AccountManager.KEY_ACCOUNT_NAME,
				accountEmail);
		intent.putExtra(
				AccountManager.KEY_ACCOUNT_TYPE,
				"com.zalnorex.bhost.useraccount");
		loginActivity
				.setAccountAuthenticatorResult(intent
						.getExtras());
		loginActivity.setResult(Activity.RESULT_OK, intent);

		loginActivity.finish();

		// HomeActivity is started only when SplashActivity.isActive is false.
		if (!SplashActivity.isActive) {
			loginActivity.startActivity(new Intent(loginActivity, HomeActivity.class));
		}
	}
}
