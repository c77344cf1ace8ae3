/*
 * Declares a single callback taking no arguments and returning nothing.
 */
package com.zalnorex.bhost.callbacks;

public interface ActionListener
{
	public void onAction();
}
