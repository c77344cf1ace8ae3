package com.zalnorex.bhost.callbacks;

import com.zalnorex.bhost.data.BhostItem;

public interface ChannelCallbacks
{
	public void onChannelAdded(BhostItem categorySelected);

	public void onChannelSelected(BhostItem category);

	public void onChannelRemoved(BhostItem category);

	public void onLoadStart();

	public void onLoadComplete();
}
