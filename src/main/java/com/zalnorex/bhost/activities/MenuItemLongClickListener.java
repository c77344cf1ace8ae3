package com.zalnorex.bhost.activities;

import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

/**
 * Long press on an action view of the menu: shows the title of its item.
 */
final class MenuItemLongClickListener implements View.OnLongClickListener {
	final HomeActivity activity;
	final MenuItem item;

	MenuItemLongClickListener(HomeActivity activity, MenuItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final boolean onLongClick(View v) {
		Toast.makeText(activity.getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
		return true;
	}
}
