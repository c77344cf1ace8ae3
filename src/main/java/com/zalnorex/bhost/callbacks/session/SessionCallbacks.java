/*
 * Passes the Facebook SDK SessionState on each change, plus a separate argument-free notice when
 * the session opens.
 */
package com.zalnorex.bhost.callbacks.session;

import com.facebook.SessionState;

public interface SessionCallbacks
{
	public void onSessionStateChanged(SessionState state);

	public void onSessionOpened();
}
