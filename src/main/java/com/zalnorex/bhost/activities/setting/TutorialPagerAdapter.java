package com.zalnorex.bhost.activities.setting;

import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The four pages of the tutorial.
 */
final class TutorialPagerAdapter extends FragmentPagerAdapter {
	final TutorialActivity activity;

	TutorialPagerAdapter(TutorialActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public final android.app.Fragment getItem(int position) {
		// Called only for positions 0 to 3, the range getCount allows.
		return TutorialPageFragment.newInstance(position);
	}

	@Override
	public final int getCount() {
		// Fixed at 4 pages.
		return 4;
	}
}
