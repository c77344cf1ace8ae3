package com.zalnorex.bhost.helpers.social.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.twitter.oauth.OAuthService;
import com.twitter.oauth.OAuthToken;

/**
 * Twitter OAuth sign-in (request token, authorization, access token) and the access token of the linked account.
 */
public final class SocialLoginHelper {
	private static final String PREF_TOKEN = "twitterAccessToken";
	private static final String PREF_SECRET = "twitterAccessTokenSecret";

	final Activity activity;
	private final OAuthService service;
	public LoginCallback loginCallback;
	public final ProgressDialog progressDialog;
	private String requestToken;
	private String accessToken;
	private String accessTokenSecret;

	public SocialLoginHelper(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		this.service = new OAuthService(consumerKey, consumerSecret);
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setCancelable(false);
		refreshState();
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
	}

	/**
	 * Reloads the stored access token of the linked Twitter account.
	 */
	public void refreshState() {
		SharedPreferences preferences = getPreferences();
		accessToken = preferences.getString(PREF_TOKEN, null);
		accessTokenSecret = preferences.getString(PREF_SECRET, null);
	}

	/**
	 * @return true when a Twitter account is linked (an access token is known)
	 */
	public boolean isReady() {
		return accessToken != null && accessTokenSecret != null;
	}

	/**
	 * Forgets the linked Twitter account.
	 */
	public void clearState() {
		getPreferences().edit().remove(PREF_TOKEN).remove(PREF_SECRET).commit();
		requestToken = null;
		accessToken = null;
		accessTokenSecret = null;
	}

	/**
	 * Asks Twitter for a request token; called off the UI thread by {@link SocialLoginTask}.
	 */
	void requestToken() {
		String token = null;
		try {
			token = service.getRequestToken();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		requestToken = token;
		activity.runOnUiThread(new RequestTokenNotifier(this, token));
	}

	/**
	 * Has the user authorize the pending request token and trades it for the access token and secret.
	 */
	public void fetchAccessToken() {
		if (requestToken == null) {
			return;
		}
		String verifier = service.authorize(requestToken);
		OAuthToken token = service.getAccessToken(requestToken, verifier);
		requestToken = null;
		accessToken = token.token;
		accessTokenSecret = token.secret;
		getPreferences().edit().putString(PREF_TOKEN, accessToken).putString(PREF_SECRET, accessTokenSecret).commit();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAccessTokenSecret() {
		return accessTokenSecret;
	}
}
