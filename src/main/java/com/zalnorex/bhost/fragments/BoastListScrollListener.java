/*
 * Scroll listener that asks a BoastStreamFragment for the next page when the list nears its end.
 * It reads and writes the fragment's hasError and lastRequestedCount directly. A page is therefore
 * asked for once per list length unless an error was recorded.
 */
package com.zalnorex.bhost.fragments;

import android.database.Cursor;
import android.widget.AbsListView;

import com.zalnorex.bhost.data.BhostItem;

final class BoastListScrollListener implements AbsListView.OnScrollListener {
	final BoastStreamFragment boastList;

	BoastListScrollListener(BoastStreamFragment fragment) {
		boastList = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (totalItemCount != 0) {
			// With 20 items, a first visible index of 14 and 5 visible rows, 14 + 5 = 19 >= 19, so
			// this counts as near the end.
			boolean requestLoading = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			boolean needFetch = boastList.hasError
					|| (boastList.lastRequestedCount != totalItemCount);

			if (requestLoading && needFetch && totalItemCount >= 10) {
				Cursor c = boastList.adapter.getCursor();

				if (c != null && c.getCount() > 0) {
					c.moveToPosition(c.getCount() - 1);
					long bhostId = c.getLong(c.getColumnIndex("bhostId"));
					if (bhostId > 0) {
						BhostItem bhost = BhostItem.loadById(boastList.context, bhostId);
						if (bhost != null && bhost.orderAt != null) {
							boastList.loadBoasts(true, 10);
						}
					}
				}
				// Recorded even when no load starts, so this length is not checked again until it
				// changes or hasError is set.
				boastList.lastRequestedCount = totalItemCount;
			}
		}

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
