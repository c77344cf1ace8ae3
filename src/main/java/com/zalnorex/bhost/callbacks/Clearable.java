/*
 * Lets an implementing object be reset through one argument-free method.
 */
package com.zalnorex.bhost.callbacks;

public interface Clearable
{
	void clear();
}
