package com.zalnorex.bhost.helpers.social.twitter;

/**
 * Hands a new request token to the login callback, on the UI thread.
 */
final class RequestTokenNotifier implements Runnable {
	final SocialLoginHelper helper;
	final String requestToken;

	RequestTokenNotifier(SocialLoginHelper helper, String requestToken) {
		this.helper = helper;
		this.requestToken = requestToken;
	}

	@Override
	public final void run() {
		if (helper.progressDialog.isShowing()) {
			helper.progressDialog.dismiss();
		}
		if (requestToken != null && helper.loginCallback != null) {
			helper.loginCallback.onRequestTokenReceived(requestToken);
		}
	}
}
