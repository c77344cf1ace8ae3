// Stands in for the Facebook SDK 3.x UiLifecycleHelper.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ties an activity's callback to the active session while the activity is resumed.
 */
public class UiLifecycleHelper {

    static final String TOKEN_KEY = "com.facebook.UiLifecycleHelper.accessToken";

    final Activity activity;
    final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Makes sure a session is active: the one saved in the state bundle, else a new one.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() != null) {
            return;
        }
        // A session comes back only from this bundle; the SDK also loads a token it cached in
        // storage.
        Session session = new Session(activity);
        String token = savedInstanceState == null ? null : savedInstanceState.getString(TOKEN_KEY);
        if (token != null) {
            session.accessToken = token;
            session.state = SessionState.OPENED;
        }
        Session.setActiveSession(session);
    }

    public void onResume() {
        if (callback != null) {
            Session.followActiveSession(callback);
        }
    }

    public void onPause() {
        if (callback != null) {
            Session.unfollowActiveSession(callback);
        }
    }

    public void onDestroy() {
        onPause();
    }

    /**
     * Saves the open session's token.
     */
    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            outState.putString(TOKEN_KEY, session.getAccessToken());
        }
    }

    /**
     * No Facebook login activity is ever started, so there is no result to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
