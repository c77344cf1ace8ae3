package com.zalnorex.bhost.helpers.social.twitter;

/**
 * Steps of a Twitter sign-in.
 */
public interface LoginCallback {
	void onRequestTokenReceived(String requestToken);

	void onAuthorized(String requestToken);
}
