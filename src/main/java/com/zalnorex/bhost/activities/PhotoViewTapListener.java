package com.zalnorex.bhost.activities;

final class PhotoViewTapListener implements uk.co.senab.photoview.j {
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
  public final void a() {
    this.activity.onBackPressed();
  }
}
