package com.zalnorex.bhost.activities;

import android.os.Bundle;
import android.view.View;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;

import java.util.WeakHashMap;

/**
 * Screen whose lists refresh with a pull: hosts the pull to refresh attacher shared by its fragments.
 */
public abstract class AbstractBaseRefreshActivity extends AbstractBaseWithOldImageActivity implements RefreshCallbacks {
	private uk.co.senab.actionbarpulltorefresh.a.a.c refreshAttacher;
	private final WeakHashMap<View, uk.co.senab.actionbarpulltorefresh.library.i> refreshableViews =
			new WeakHashMap<View, uk.co.senab.actionbarpulltorefresh.library.i>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uk.co.senab.actionbarpulltorefresh.library.j options = new uk.co.senab.actionbarpulltorefresh.library.j();
		options.d_3 = 0.2f;
		refreshAttacher = uk.co.senab.actionbarpulltorefresh.a.a.c.a(this, options);
		setPosition(null);
	}

	/**
	 * Hides the refresh header.
	 */
	@Override
	public void onRefreshStart() {
		if (refreshAttacher != null) {
			refreshAttacher.a(null, false, false);
		}
	}

	/**
	 * Shows the refresh header while more content loads.
	 */
	@Override
	public void onRefreshComplete() {
		if (refreshAttacher != null) {
			refreshAttacher.a(null, true, false);
		}
	}

	@Override
	public void removeRefreshableView(View refreshableView) {
		refreshableViews.remove(refreshableView);
		if (refreshAttacher != null) {
			refreshAttacher.a(refreshableView, null, false);
		}
	}

	@Override
	public void attachRefreshable(View refreshableView, uk.co.senab.actionbarpulltorefresh.library.i pullToRefreshAttacher) {
		refreshableViews.put(refreshableView, pullToRefreshAttacher);
		if (refreshAttacher != null) {
			refreshAttacher.a(refreshableView, pullToRefreshAttacher, true);
		}
	}

	/**
	 * Sets the colour of the refresh header, the default yellow when null.
	 */
	@Override
	public void setPosition(Integer color) {
		if (refreshAttacher != null) {
			refreshAttacher.a.a(color != null ? color.intValue() : getResources().getColor(R.color.yellow));
		}
	}

	/**
	 * Ends a refresh once its content is loaded: hides the refresh header.
	 */
	public void refresh() {
		onRefreshStart();
	}
}
