package com.zalnorex.bhost.activities;

import android.view.Gravity;
import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Click on the notifications action view: opens or closes the notifications drawer.
 */
final class DrawerToggleClickListener implements View.OnClickListener {
	final HomeActivity activity;

	DrawerToggleClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// While the menu is blocked the click does nothing, not even tracking.
		if (activity.isMenuBlocked()) {
			return;
		}
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Notifications", null);
		if (activity.drawerLayout.isDrawerOpen(Gravity.END)) {
			activity.drawerLayout.closeDrawer(Gravity.END);
		} else {
			// The left drawer is closed first, so the two drawers are not open together.
			activity.drawerLayout.closeDrawer(Gravity.START);
			activity.drawerLayout.openDrawer(Gravity.END);
		}
	}
}
