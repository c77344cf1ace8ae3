/*
 * Opens the tutorial screen from settings, marking through an extra that it was launched from
 * there; unlike the other rows, it logs no analytics event.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.Intent;
import android.preference.Preference;

import com.zalnorex.bhost.activities.setting.TutorialActivity;

final class TutorialClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	TutorialClickListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final Intent helpIntent = new Intent(fragment.getActivity(), TutorialActivity.class);
		helpIntent.putExtra("extraFromSettings", true);
		fragment.startActivity(helpIntent);
		// True marks the click handled.
		return true;
	}
}
