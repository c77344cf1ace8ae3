package com.zalnorex.bhost.activities.setting;

import android.app.Activity;
import android.view.View;

/**
 * OK at the end of the tutorial: leaves it.
 */
final class TutorialOkClickListener implements View.OnClickListener {
	final TutorialActivity activity;

	TutorialOkClickListener(TutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
