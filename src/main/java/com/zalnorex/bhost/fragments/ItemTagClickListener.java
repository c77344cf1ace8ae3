/*
 * Plays the tapped list item through the owner fragment, reading the item index from the row
 * view's tag_id tag rather than from the click position.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zalnorex.bhost.R;

final class ItemTagClickListener implements AdapterView.OnItemClickListener
{
	final BoastDetailsContentFragment owner;

	ItemTagClickListener(BoastDetailsContentFragment f)
	{
		owner = f;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
	{
		// The tag must be set and must hold a decimal integer string. Otherwise toString or
		// parseInt throws.
		int itemPos = Integer.parseInt(view.getTag(R.id.tag_id).toString());

		// If the player exists, reset its state and play the tapped item.
		if (owner.audioPlayer != null)
		{
			owner.audioPlayer.setState(null, PlaybackState.STATE_NONE);

			owner.playBrag(itemPos);
		}
	}
}
