/*
 * Click handler for the stream empty view that opens EditStreamActivity for the fragment's channel
 * and waits for a result. It reads channelId from the fragment and adds the channel name only if
 * that channel loads. It starts the activity through the fragment with request code 9876, so the
 * result returns to the fragment.
 */
package com.zalnorex.bhost.fragments;

import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.activities.EditStreamActivity;
import com.zalnorex.bhost.data.Channel;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class EditStreamClickListener implements View.OnClickListener {
	final BoastStreamFragment boastListFragment;

	EditStreamClickListener(BoastStreamFragment boastListFragment) {
		this.boastListFragment = boastListFragment;
	}

	@Override
	public void onClick(View v) {
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Edit", null);
		Channel c = Channel.load(boastListFragment.getActivity().getApplicationContext(), boastListFragment.channelId);
		Intent streamIntent = new Intent(boastListFragment.getActivity(), EditStreamActivity.class);
		streamIntent.setAction("action.edit.reStream");
		streamIntent.putExtra("extraIdChannel", boastListFragment.channelId);
		if (c != null) {
			streamIntent.putExtra("extraName", c.name);
		}
		boastListFragment.startActivityForResult(streamIntent, 9876);
	}
}
