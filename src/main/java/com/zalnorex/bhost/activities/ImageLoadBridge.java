package com.zalnorex.bhost.activities;

import com.imageloader.callbacks.ImageLoadListener;

/**
 * Hands the outcome of a picture load to an image load listener.
 */
final class ImageLoadBridge implements com.squareup.picasso.Callback {
	final ImageLoadListener listener;

	ImageLoadBridge(ImageLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onSuccess() {
		listener.onImageLoaded();
	}

	@Override
	public final void onError() {
		listener.onImageLoadFailed();
	}
}
