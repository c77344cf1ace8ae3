/*
 * Forwards a click on the floating record button to its activity, which logs it, marks the button
 * pressed and starts the current record action.
 */
package com.zalnorex.bhost.activities;

import android.view.View;

/**
 * Click on the floating record button.
 */
final class FloatingRecordClickListener implements View.OnClickListener {
	final AbstractBaseWithFloatingButtonActivity activity;

	FloatingRecordClickListener(AbstractBaseWithFloatingButtonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onFloatingButtonClicked();
	}
}
