package com.zalnorex.bhost.callbacks;

public interface StringCallback
{
	public void onFirst(String value);

	public void onSecond(String value);

	public void onThird(String value);
}
