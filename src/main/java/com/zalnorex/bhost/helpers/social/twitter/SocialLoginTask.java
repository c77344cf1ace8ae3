package com.zalnorex.bhost.helpers.social.twitter;

/**
 * Starts a Twitter sign-in in the background: obtains the request token, then hands it to the login callback.
 */
public final class SocialLoginTask extends Thread {
	final SocialLoginHelper helper;

	public SocialLoginTask(SocialLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void run() {
		helper.requestToken();
	}
}
