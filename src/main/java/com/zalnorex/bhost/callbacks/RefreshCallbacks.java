/*
 * A host implements this to drive pull-to-refresh: attaching and removing views, starting and
 * completing refreshes, and setting the color.
 */
package com.zalnorex.bhost.callbacks;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public interface RefreshCallbacks
{
	public void onRefreshComplete();

	public void onRefreshStart();

	public void removeRefreshableView(View refreshableView);

	public void attachRefreshable(View refreshableView, OnRefreshListener listener);

	public void setRefreshColor(Integer color);
}
