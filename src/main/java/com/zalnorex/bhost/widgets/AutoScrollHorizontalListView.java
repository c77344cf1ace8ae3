/*
 * Horizontal list that sets up a ScrollHandler and a ScrollListener on itself at construction,
 * each given this view, and queues a first handler message after two seconds.
 */
package com.zalnorex.bhost.widgets;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.widget.HListView;

public class AutoScrollHorizontalListView extends HListView {
	
	ScrollHandler scrollHandler;
	/**
	 * Package-private together with scrollHandler, so same-package classes such as the handler and
	 * listener can reach them.
	 */
	int scrollPosition = 0;
	
	private void initScroller(){
		scrollHandler = new ScrollHandler(this);
		setOnScrollListener(new ScrollListener(this));		
		// Message code 1 is delivered to the handler 2000 ms after construction.
		scrollHandler.sendEmptyMessageDelayed(1, 2000L);
	}
	
	public AutoScrollHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}
	
	public AutoScrollHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

}
