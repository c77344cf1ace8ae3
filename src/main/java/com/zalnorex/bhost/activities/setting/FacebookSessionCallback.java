/*
 * Passes each Facebook session change to the settings screen's handler and only then records the
 * state on the activity, so the handler still sees the previous sessionState while it runs.
 */
package com.zalnorex.bhost.activities.setting;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Follows the Facebook session of the settings screen.
 */
final class FacebookSessionCallback implements Session.StatusCallback {
	final PreferenceActivity activity;

	FacebookSessionCallback(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		PreferenceActivity.onSessionStateChange(activity, session, state);
		activity.sessionState = state;
	}
}
