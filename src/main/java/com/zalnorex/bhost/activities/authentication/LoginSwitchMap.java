/*
 * Translates AuthProvider, LoginStage and LoginOutcome constants into case numbers starting at 1,
 * each indexed by its constant minus one, for switches such as the one in AddAccountCallback.
 */
package com.zalnorex.bhost.activities.authentication;

// Switch lookup tables for the int-based enum constants
final class LoginSwitchMap {
	static final int[] authProviderMap = new int[AuthProvider.copyValues().length];
	static final int[] loginStageMap;
	static final int[] loginOutcomeMap;

	static {
		// Each slot is filled in its own try, so a NoSuchFieldError leaves only that slot at 0 and
		// the rest still load.
		try {
			authProviderMap[AuthProvider.FACEBOOK - 1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			authProviderMap[AuthProvider.TWITTER - 1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			authProviderMap[AuthProvider.EMAIL - 1] = 3;
		} catch (NoSuchFieldError e) {}
		loginStageMap = new int[LoginStage.copyValues().length];
		try {
			loginStageMap[LoginStage.ACTIVE - 1] = 1;
		} catch (NoSuchFieldError e) {}
		loginOutcomeMap = new int[LoginOutcome.copyValues().length];
		try {
			loginOutcomeMap[LoginOutcome.SUCCESS - 1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			loginOutcomeMap[LoginOutcome.PENDING - 1] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
