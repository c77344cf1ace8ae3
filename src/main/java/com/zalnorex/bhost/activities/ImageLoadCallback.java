package com.zalnorex.bhost.activities;

import android.widget.ImageView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.imageloader.callbacks.ImageLoadListener;

final class ImageLoadCallback implements ImageLoadListener {
  /** Holds an immutable reference to the encapsulating {@link ImageDisplayActivity}. */
  final ImageDisplayActivity activity;
  /** Immutable reference to the {@link ImageView} to manipulate. */
  final ImageView imageView;


  /**
   * Constructor for the ImageLoadCallback class.
   * 
   * @param imageDisplayActivity
   *          holds an immutable reference to the encapsulating {@link ImageDisplayActivity}.
   * @param view
   *          The {@link ImageView} to manipulate.
   */
  ImageLoadCallback(final ImageDisplayActivity imageDisplayActivity, final ImageView view) {
    this.activity = imageDisplayActivity;
    this.imageView = view;
  }

  /**
   * Notifies that the image was loaded successfully.
   */
  @Override
  public final void onImageLoaded() {
    this.activity.attachPhotoView(this.imageView);
  }

  /**
   * Notifies that the image couldn't be loaded.
   */
  @Override
  public final void onImageLoadFailed() {
    Toast.makeText(this.activity.getApplicationContext(), R.string.picture_not_found, Toast.LENGTH_SHORT).show();
    this.activity.onBackPressed();
  }
}
