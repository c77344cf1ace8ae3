package com.zalnorex.bhost.activities;

import android.os.Bundle;
import android.view.View;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;

import java.util.WeakHashMap;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Screen whose lists refresh with a pull: hosts the pull to refresh attacher shared by its fragments.
 */
public abstract class AbstractBaseRefreshActivity extends AbstractBaseWithOldImageActivity implements RefreshCallbacks {
	private PullToRefreshAttacher refreshAttacher;
	/**
	 * Weak keys let a view that is no longer referenced drop out without an explicit remove.
	 */
	private final WeakHashMap<View, OnRefreshListener> refreshableViews =
			new WeakHashMap<View, OnRefreshListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Options options = new Options();
		// Pull distance needed to start a refresh: 0.2 of the refreshable view.
		options.refreshScrollDistance = 0.2f;
		refreshAttacher = PullToRefreshAttacher.get(this, options);
		// Applies the default yellow as soon as the attacher exists.
		setRefreshColor(null);
	}

	/**
	 * Hides the refresh header.
	 */
	@Override
	public void onRefreshComplete() {
		// Null-checked because fragments may call these before onCreate has built the attacher.
		if (refreshAttacher != null) {
			refreshAttacher.setRefreshing(false);
		}
	}

	/**
	 * Shows the refresh header while more content loads.
	 */
	@Override
	public void onRefreshStart() {
		if (refreshAttacher != null) {
			refreshAttacher.setRefreshing(true);
		}
	}

	@Override
	public void removeRefreshableView(View refreshableView) {
		refreshableViews.remove(refreshableView);
		if (refreshAttacher != null) {
			// The view is passed again with no listener and false, the reverse of
			// attachRefreshable.
			refreshAttacher.addRefreshableView(refreshableView, null, false);
		}
	}

	@Override
	public void attachRefreshable(View refreshableView, OnRefreshListener listener) {
		refreshableViews.put(refreshableView, listener);
		if (refreshAttacher != null) {
			refreshAttacher.addRefreshableView(refreshableView, listener, true);
		}
	}

	/**
	 * Sets the colour of the refresh header, the default yellow when null.
	 */
	@Override
	public void setRefreshColor(Integer color) {
		if (refreshAttacher != null) {
			refreshAttacher.getHeaderTransformer().setProgressBarColor(color != null ? color.intValue() : getResources().getColor(R.color.yellow));
		}
	}

	/**
	 * Ends a refresh once its content is loaded: hides the refresh header.
	 */
	public void refresh() {
		// This only ends a refresh. It never starts one.
		onRefreshComplete();
	}
}
