/*
 * Runs once the Facebook user request completes: it clears the pending-connect flag and sends the
 * connect request with the stored token, taking the session's token only when none is stored yet.
 * The last argument is false here, where the overwrite confirmation passes true.
 */
package com.zalnorex.bhost.activities.setting;

import com.zalnorex.bhost.api.request.FacebookConnectRequest;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * The Facebook user is known: links the Facebook account to the Boast account.
 */
final class FacebookMeRequestCallback implements Request.GraphUserCallback {
	final PreferenceActivity activity;
	final Session session;

	FacebookMeRequestCallback(PreferenceActivity activity, Session session) {
		this.activity = activity;
		this.session = session;
	}

	@Override
	public final void onCompleted(GraphUser user, Response response) {
		activity.connectRequested = false;
		if (activity.facebookAccessToken == null) {
			activity.facebookAccessToken = session.getAccessToken();
		}
		FacebookConnectRequest.send(activity.getApplicationContext(), activity, activity.facebookAccessToken, false);
	}
}
