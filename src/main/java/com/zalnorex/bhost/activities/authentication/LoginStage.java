/*
 * Holds the single login-stage constant, ACTIVE, and hands out copies of its value list.
 */
package com.zalnorex.bhost.activities.authentication;

final class LoginStage {
	public static final int ACTIVE = 1;
	private static final int[] valueArray = {ACTIVE};

	public static int[] copyValues() {
		return valueArray.clone();
	}

	protected LoginStage() {
	}
}
