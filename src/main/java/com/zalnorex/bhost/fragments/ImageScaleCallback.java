/*
 * Picasso load callback that picks the ImageView's scale type: a loaded image is center-cropped to
 * fill the view, and on error the remaining drawable is shown whole.
 */
package com.zalnorex.bhost.fragments;

import android.widget.ImageView;

final class ImageScaleCallback implements com.squareup.picasso.Callback
{
	final BoastDetailsContentFragment owner;

	final ImageView imageView;

	ImageScaleCallback(BoastDetailsContentFragment f, ImageView i)
	{
		owner = f;
		imageView = i;
	}

	@Override
	public final void onSuccess()
	{
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public final void onError()
	{
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}
}
