// Part of the Facebook SDK stand-in: what a LoginButton click does.
package com.facebook.widget;

import android.view.View;

import com.facebook.Session;

/**
 * Closes the open active session, or starts a new one with the access token of the system property
 * facebook.access_token, as the Facebook sign-in would hand it over; without one the login fails.
 */
final class LoginClickListener implements View.OnClickListener {

    final LoginButton button;

    LoginClickListener(LoginButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            // Closes at once, where the SDK's button first asks to confirm.
            session.closeAndClearTokenInformation();
            return;
        }
        Session.openActiveSessionWithAccessToken(button.getContext(), System.getProperty("facebook.access_token"), null);
    }
}
