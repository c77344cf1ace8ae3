package com.zalnorex.bhost.utils.auth.logout;

/**
 * Told when the logout is done and the session is cleared.
 */
public interface ResultListener {
	void onAuthCleared();
}
