/*
 * Gives a view pressed feedback: it dims the view to half opacity on touch down, then sets it to
 * 0.85 and fires its click on touch up.
 */
package com.zalnorex.bhost.fragments;

import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchAlphaListener implements View.OnTouchListener
{
	final BoastDetailsContentFragment owner;

	ButtonTouchAlphaListener(BoastDetailsContentFragment f)
	{
		owner = f;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent)
	{
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				view.setAlpha(0.5f);
				// Returning true on ACTION_DOWN is what lets this listener receive the ACTION_UP
				// that follows.
				return true;
			}
			case MotionEvent.ACTION_UP:
			{
				view.setAlpha(0.85f);
				view.performClick();
				return true;
			}
		}
		// Moves and other actions are not consumed and leave the alpha unchanged.
		return false;
	}
}
