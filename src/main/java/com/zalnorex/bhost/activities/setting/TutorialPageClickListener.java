package com.zalnorex.bhost.activities.setting;

import android.view.View;

/**
 * Click on a page dot of the tutorial footer: shows that page.
 */
final class TutorialPageClickListener implements View.OnClickListener {
	final TutorialActivity activity;

	TutorialPageClickListener(TutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		for (int i = 0; i < 4; i++) {
			int id = activity.getResources()
					.getIdentifier("com.zalnorex.bhost:id/linearLayout_tutorial_page" + i, null, null);
			if (v.getId() == id) {
				activity.viewPager.setCurrentItem(i);
				return;
			}
		}
	}
}
