/*
 * Links a Twitter account from the settings: once authorized, it reads the access token and secret
 * from the activity's account linker and, when both are present, shows a progress status and sends
 * the connect confirmation.
 */
package com.zalnorex.bhost.activities.setting;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.api.request.TwitterConnectConfirmRequest;
import com.zalnorex.bhost.helpers.social.twitter.LoginCallback;

/**
 * Twitter sign-in from the settings: links the Twitter account to the Boast account.
 */
final class SocialLoginCallback implements LoginCallback {
	final PreferenceActivity activity;

	SocialLoginCallback(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRequestTokenReceived(String requestToken) {
		// The access token is fetched before onAuthorized so it can be read there; if either value
		// is still null, nothing is sent.
		activity.socialAccountLinker.fetchAccessToken();
		onAuthorized(requestToken);
	}

	@Override
	public final void onAuthorized(String requestToken) {
		String accessToken = activity.socialAccountLinker.getAccessToken();
		String accessTokenSecret = activity.socialAccountLinker.getAccessTokenSecret();
		if (accessToken != null && accessTokenSecret != null) {
			PreferenceActivity.showStatusProgress(activity, activity.getString(R.string.login_logged_in));
			TwitterConnectConfirmRequest.send(activity.getApplicationContext(), activity, accessToken,
					accessTokenSecret, false);
		}
	}
}
