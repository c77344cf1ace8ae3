package com.zalnorex.bhost.helpers;

import android.app.Activity;
import android.util.TypedValue;

/**
 * Reads and sets the action bar of a screen.
 */
public final class ActionBarHelper {
	private final Activity activity;

	public ActionBarHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return the height of the action bar in pixels
	 */
	public int getToolbarHeight() {
		int height = activity.getActionBar() != null ? activity.getActionBar().getHeight() : 0;
		if (height == 0) {
			TypedValue value = new TypedValue();
			if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
				height = TypedValue.complexToDimensionPixelSize(value.data,
						activity.getResources().getDisplayMetrics());
			}
		}
		return height;
	}

	public void setTitle(int titleId) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setTitle(titleId);
		} else {
			activity.setTitle(titleId);
		}
	}
}
