package com.zalnorex.bhost.fragments;

import android.widget.ImageView;

final class ImageScaleCallback implements com.squareup.picasso.Callback
{
	final BoastDetailsFragment2 owner;

	final ImageView imageView;

	ImageScaleCallback(BoastDetailsFragment2 f, ImageView i)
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
