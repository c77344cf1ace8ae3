/*
 * Account authenticator that answers the account manager: adding an account, confirming or
 * updating credentials all return a bundle holding an intent to LoginActivity carrying the
 * response, and getAuthToken returns a stored token or falls back to that same login intent.
 * Editing properties is not supported and throws.
 */
package com.zalnorex.bhost.utils.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnorex.bhost.activities.authentication.LoginActivity;

/**
 * Authenticator of the com.zalnorex.bhost.useraccount accounts: new accounts are made by the login screen,
 * tokens come from the account data (Facebook or Twitter token, else the password).
 */
public final class AuthenticationBinder extends AbstractAccountAuthenticator {
	private final Context context;

	public AuthenticationBinder(Context context) {
		super(context);
		this.context = context;
	}

	private Bundle loginIntentBundle(AccountAuthenticatorResponse response) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The response rides in the intent so the login screen can report its result back to the
		// account manager.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		return loginIntentBundle(response);
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return loginIntentBundle(response);
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		AccountManager accountManager = AccountManager.get(context);
		// Tokens are tried in a fixed order: Facebook, then Twitter, then the account password;
		// the first non-null one wins, so an account holding both social tokens always returns the
		// Facebook one.
		String authToken = accountManager.getUserData(account, "authTokenfacebook");
		if (authToken == null) {
			authToken = accountManager.getUserData(account, "authTokenTwitter");
		}
		if (authToken == null) {
			authToken = accountManager.getPassword(account);
		}
		// With none of the three stored, the caller gets the login intent instead of a token.
		if (authToken == null) {
			return loginIntentBundle(response);
		}
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return authTokenType;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		Bundle result = new Bundle();
		// Only a request for no features is answered true; any listed feature gives false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		return loginIntentBundle(response);
	}
}
