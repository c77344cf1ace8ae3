/*
 * Shows one picture full screen on black: the url comes from the launcher extra, else from the
 * intent data, and Picasso loads it into a plain ImageView. The load outcome goes through the
 * bridge to the load callback, and attachPhotoView then adds pinch zoom and a tap listener to that
 * view.
 */
package com.zalnorex.bhost.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.util.ImageDisplayLauncher;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full screen picture: the url of the extra {@link ImageDisplayLauncher#EXTRA_IMAGE_URL} (or the intent data),
 * zoomable, a tap leaves.
 */
public class ImageDisplayActivity extends Activity {
	/**
	 * Kept in a field so the zoom helper stays referenced for as long as the screen.
	 */
	private PhotoViewAttacher photoViewAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);

		String url = getIntent().getStringExtra(ImageDisplayLauncher.EXTRA_IMAGE_URL);
		if (url == null) {
			url = getIntent().getDataString();
		}
		// With neither source there is nothing to show, so the screen closes before any load
		// starts.
		if (url == null) {
			finish();
			return;
		}
		Picasso.with(getApplicationContext()).load(url)
				.into(imageView, new ImageLoadBridge(new ImageLoadCallback(this, imageView)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen("Picture Screen");
	}

	/**
	 * The picture is shown: pinch to zoom, tap to leave.
	 */
	void attachPhotoView(ImageView imageView) {
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher.setOnViewTapListener(new PhotoViewTapListener(this));
	}
}
