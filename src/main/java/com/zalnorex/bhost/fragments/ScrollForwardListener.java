/*
 * Forwards each scroll position change unchanged to the owning list fragment's onListScroll.
 */
package com.zalnorex.bhost.fragments;

import android.widget.AbsListView;

final class ScrollForwardListener implements AbsListView.OnScrollListener
{
	final BoastListFragment handler;

	ScrollForwardListener(BoastListFragment handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		handler.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * Scroll state changes are ignored, since only the positions reach the fragment.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
}
