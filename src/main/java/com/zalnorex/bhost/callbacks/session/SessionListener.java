/*
 * Single argument-free callback; implementers get no session state through it.
 */
package com.zalnorex.bhost.callbacks.session;

public interface SessionListener
{
	public void onSessionUpdate();
}
