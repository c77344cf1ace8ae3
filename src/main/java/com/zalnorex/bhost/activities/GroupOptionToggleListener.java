package com.zalnorex.bhost.activities;

import android.widget.CompoundButton;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * The switch letting non members brag on the boasts of a group.
 */
final class GroupOptionToggleListener implements CompoundButton.OnCheckedChangeListener {
	final EditGroupActivity activity;

	GroupOptionToggleListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AnalyticsTracker.trackEvent("Ui Action", "Switch", "Non Member Can Brag", null);
		activity.nonMemberCanBrag = isChecked;
	}
}
