/*
 * Cursor adapter for the user picker list: rows reuse a cached UserViewHolder, while the owning
 * UserSelectFragment binds each row and decides which rows are enabled.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;

final class UserPickerAdapter extends android.support.v4.widget.SimpleCursorAdapter {
	final UserSelectFragment fragment;

	public UserPickerAdapter(UserSelectFragment fragment) {
		// Column mappings come from BaseListFragment's shared arrays; row contents are set by
		// fragment.bindViewHolder.
		super(fragment.getActivity().getApplicationContext(),
				R.layout.cell_user_profile_picker,
				BaseListFragment.EMPTY_STRINGS, BaseListFragment.EMPTY_INTS);
		this.fragment = fragment;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		view = super.getView(i, view, parent);
		UserViewHolder holder;
		// A recycled row keeps its holder in the tag, so view lookups run once per view.
		if (view.getTag(R.id.tag_holder) == null) {
			holder = new UserViewHolder(fragment, view);
			view.setTag(R.id.tag_holder, holder);
		} else {
			holder = (UserViewHolder) view.getTag(R.id.tag_holder);
		}
		fragment.bindViewHolder(i, holder);
		return view;
	}

	@Override
	public final boolean isEnabled(int i) {
		return fragment.isItemEnabled(i);
	}
}
