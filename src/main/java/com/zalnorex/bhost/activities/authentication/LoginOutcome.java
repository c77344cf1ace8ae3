package com.zalnorex.bhost.activities.authentication;

/**
 * Result of a social login step, shown to the user.
 */
final class LoginOutcome {
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	public static final int PENDING = 3;
	public static final int DUPLICATE = 4;
	private static final int[] valueArray = {SUCCESS, FAILURE, PENDING, DUPLICATE};

	public static int[] copyValues() {
		return valueArray.clone();
	}

	protected LoginOutcome() {
	}
}
