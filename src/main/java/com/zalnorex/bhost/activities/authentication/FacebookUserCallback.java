/*
 * When the Facebook user request completes, this callback sends the session's access token to the
 * backend's facebook.json endpoint through the shared RequestManager, with the login activity set
 * as the request's callback.
 */
package com.zalnorex.bhost.activities.authentication;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookUserCallback implements Request.GraphUserCallback {
	final LoginActivity loginActivity;
	final Session session;

	FacebookUserCallback(LoginActivity loginActivity, Session session) {
		this.loginActivity = loginActivity;
		this.session = session;
	}

	@Override
	public final void onCompleted(GraphUser user, Response response) {
		// Both getInstance calls receive the application context rather than the activity itself.
		Context context = loginActivity.getApplicationContext();
		String authToken = session.getAccessToken();
		RequestManager.getInstance(context);
		String url = RequestManager.getBaseUrl() + "facebook.json";

		ApiRequest request = new ApiRequest(url, 580000000, 0, false);
		request.callback = loginActivity;
		// The session's access token is the only parameter added to the request.
		request.addParameter("access_token", authToken);

		RequestManager.getInstance(context).submit(request);
	}
}
