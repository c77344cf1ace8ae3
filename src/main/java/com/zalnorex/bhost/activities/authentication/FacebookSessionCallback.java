/*
 * Forwards each Facebook session status change to LoginActivity.onSessionStateChange and only
 * afterwards records the new state in loginActivity.sessionState.
 */
package com.zalnorex.bhost.activities.authentication;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
	final LoginActivity loginActivity;

	FacebookSessionCallback(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		loginActivity.onSessionStateChange(session, state);
		loginActivity.sessionState = state;
	}
}
