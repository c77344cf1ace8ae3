package com.zalnorex.bhost.activities.setting;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalnorex.bhost.R;

/**
 * Page change in the tutorial: highlights its dot in the footer, the OK button comes with the last page.
 */
final class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {
	final TutorialActivity activity;

	TutorialPageChangeListener(TutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		for (int i = 0; i < 4; i++) {
			int id = activity.getResources()
					.getIdentifier("com.zalnorex.bhost:id/linearLayout_tutorial_page" + i, null, null);
			View dot = activity.footer.findViewById(id);
			if (dot != null) {
				dot.setSelected(i == position);
			}
		}
		activity.footer.findViewById(R.id.button_ok).setVisibility(position == 3 ? View.VISIBLE : View.INVISIBLE);
	}
}
