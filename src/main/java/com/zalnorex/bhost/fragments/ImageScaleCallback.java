package com.zalnorex.bhost.fragments;

import android.widget.ImageView;

final class ImageScaleCallback implements com.b.a.m
{
	final BoastDetailsFragment2 owner;

	final ImageView imageView;

	ImageScaleCallback(BoastDetailsFragment2 f, ImageView i)
	{
		owner = f;
		imageView = i;
	}

	@Override
	public final void a()
	{
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public final void b()
	{
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}
}
