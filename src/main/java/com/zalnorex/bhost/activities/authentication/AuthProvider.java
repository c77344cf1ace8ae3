package com.zalnorex.bhost.activities.authentication;

/**
 * How the user logs in: the kind of credentials kept in the account.
 */
final class AuthProvider {
	public static final int FACEBOOK = 1;
	public static final int TWITTER = 2;
	public static final int EMAIL = 3;
	private static final int[] valueArray = {FACEBOOK, TWITTER, EMAIL};

	public static int[] copyValues() {
		return valueArray.clone();
	}

	protected AuthProvider() {
	}
}
