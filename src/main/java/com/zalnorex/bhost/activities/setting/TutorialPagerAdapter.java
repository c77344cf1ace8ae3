package com.zalnorex.bhost.activities.setting;

import android.app.FragmentManager;
import android.support.v4.app.an;

/**
 * The four pages of the tutorial.
 */
final class TutorialPagerAdapter extends an {
	final TutorialActivity activity;

	TutorialPagerAdapter(TutorialActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public final android.app.Fragment a(int position) {
		return TutorialPageFragment.newInstance(position);
	}

	@Override
	public final int b() {
		return 4;
	}
}
