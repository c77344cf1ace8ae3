package com.zalnorex.bhost.activities;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A single tap anywhere on the photo leaves the viewer as if Back were pressed.
 */
final class PhotoViewTapListener implements PhotoViewAttacher.OnViewTapListener {
  /** Immutable reference to the {@link ImageDisplayActivity}. */
  final ImageDisplayActivity activity;


  /**
   * Constructor for the PhotoViewTapListener class.
   * 
   * @param imageDisplayActivity
   *          Immutable reference to the {@link ImageDisplayActivity}.
   */
  PhotoViewTapListener(final ImageDisplayActivity imageDisplayActivity) {
    this.activity = imageDisplayActivity;
  }

  /**
   * Leaves the image viewer.
   */
  @Override
  public final void onViewTap() {
    this.activity.onBackPressed();
  }
}
