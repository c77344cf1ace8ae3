/*
 * Hides the owner's list while the all-followers box is checked, and stores the choice in the
 * owner's allFollowers flag.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.CompoundButton;

final class AllFollowersCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final SearchPickerFragment owner;

	AllFollowersCheckListener(SearchPickerFragment f)
	{
		owner = f;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// INVISIBLE keeps the list's layout space.
		owner.listView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
		owner.allFollowers = isChecked;
	}
}
