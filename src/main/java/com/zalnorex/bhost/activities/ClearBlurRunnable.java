package com.zalnorex.bhost.activities;

import android.view.View;
import android.widget.ImageView;

import com.zalnorex.bhost.R;

/**
 * Removes the blurred snapshot of the home screen once it has faded out.
 */
public final class ClearBlurRunnable implements Runnable {
	final HomeActivity activity;

	public ClearBlurRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ImageView blurView = (ImageView) activity.findViewById(R.id.blur_test);
		if (blurView != null) {
			blurView.setVisibility(View.GONE);
			blurView.setImageBitmap(null);
		}
	}
}
