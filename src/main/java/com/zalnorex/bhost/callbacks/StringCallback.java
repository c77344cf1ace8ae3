/*
 * Groups three callbacks, each receiving one String value and returning nothing.
 */
package com.zalnorex.bhost.callbacks;

public interface StringCallback
{
	public void onRequestAborted(String value);

	public void onRequestCompleted(String value);

	public void onServerMessage(String value);
}
