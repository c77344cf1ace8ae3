package com.zalnorex.bhost.activities;

import android.view.View;
import android.widget.CompoundButton;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * The private switch of a new group: a private group has no global boast nor brags from non members.
 */
final class GlobalBoastToggleListener implements CompoundButton.OnCheckedChangeListener {
	final EditGroupActivity activity;

	GlobalBoastToggleListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AnalyticsTracker.trackEvent("Ui Action", "Switch", "Private Group", null);
		activity.isPrivate = isChecked;
		int visibility = isChecked ? View.GONE : View.VISIBLE;
		activity.findViewById(R.id.globalBoastLayout).setVisibility(visibility);
		activity.findViewById(R.id.nonMemberCanBragLayout).setVisibility(visibility);
		activity.findViewById(R.id.separator_nonMemberCanBragLayout).setVisibility(visibility);
	}
}
