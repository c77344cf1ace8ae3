/*
 * Callback that receives one int index and places no range limit on it.
 */
package com.zalnorex.bhost.callbacks;

public interface IndexCallback
{
	public void onIndexSelected(int index);
}
