/*
 * Drives LoginActivity through a Twitter login by reacting to two events from its social login
 * helper. Both handlers read the helper's access token and secret. Only when both are non-null do
 * they pass them with the activity to TwitterConnectRequest.send; otherwise they dismiss the
 * progress indicator.
 */
package com.zalnorex.bhost.activities.authentication;

import android.util.Log;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.api.request.TwitterConnectRequest;
import com.zalnorex.bhost.helpers.social.twitter.LoginCallback;

/**
 * LoginCallback for Twitter related events
 * 
 */
final class TwitterLoginCallback implements LoginCallback {
	final LoginActivity loginActivity;

	TwitterLoginCallback(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onRequestTokenReceived(String requestToken) {
		loginActivity.showLoginResult(LoginStage.ACTIVE, LoginOutcome.PENDING);
		Log.e("TWITTER", requestToken);

		// The token getters are read only after fetchAccessToken returns.
		loginActivity.socialLoginHelper.fetchAccessToken();
		String accessToken = loginActivity.socialLoginHelper.getAccessToken();
		String accessTokenSecret = loginActivity.socialLoginHelper.getAccessTokenSecret();

		if (accessToken != null && accessTokenSecret != null) {
			loginActivity.showProgress(false, loginActivity.getString(R.string.login_logged_in));
			TwitterConnectRequest.send(loginActivity.getApplicationContext(), loginActivity, accessToken, accessTokenSecret);
		} else {
			loginActivity.dismissProgress();
		}
	}

	@Override
	public final void onAuthorized(String requestToken) {
		try {
			String accessToken = loginActivity.socialLoginHelper.getAccessToken();
			String accessTokenSecret = loginActivity.socialLoginHelper.getAccessTokenSecret();

			// Progress is shown before the null check, so missing credentials show it and then
			// dismiss it.
			loginActivity.showProgress(false, loginActivity.getString(R.string.login_logged_in));
			if (accessToken != null && accessTokenSecret != null) {
				TwitterConnectRequest.send(loginActivity.getApplicationContext(), loginActivity, accessToken, accessTokenSecret);
				// SUCCESS is shown as soon as send returns.
				loginActivity.showLoginResult(LoginStage.ACTIVE, LoginOutcome.SUCCESS);
			} else {
				loginActivity.dismissProgress();
			}
		} catch (Exception e) {

			// The null check guards the contains call. An exception whose message lacks
			// "duplicate" shows no result, only the stack trace and the dismissal.
			if (e.getMessage() != null && e.getMessage().contains("duplicate"))
				loginActivity.showLoginResult(LoginStage.ACTIVE, LoginOutcome.DUPLICATE);

			e.printStackTrace();
			loginActivity.dismissProgress();
		}
	}
}
