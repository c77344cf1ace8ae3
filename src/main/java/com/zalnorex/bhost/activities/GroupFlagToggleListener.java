package com.zalnorex.bhost.activities;

import android.widget.CompoundButton;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * The global boast switch of a group: its boasts are published in All Boast.
 */
final class GroupFlagToggleListener implements CompoundButton.OnCheckedChangeListener {
	final EditGroupActivity activity;

	GroupFlagToggleListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AnalyticsTracker.trackEvent("Ui Action", "Switch", "Global Boast", null);
		activity.globalBoast = isChecked;
	}
}
