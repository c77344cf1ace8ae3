/*
 * Logs an analytics event each time the group name field gains focus; losing focus logs nothing,
 * so leaving the field and coming back logs again.
 */
package com.zalnorex.bhost.activities;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Focus on the group name field.
 */
final class GroupNameFocusListener implements View.OnFocusChangeListener {
	final EditGroupActivity activity;

	GroupNameFocusListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Group Name", null);
		}
	}
}
