package com.zalnorex.bhost.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class UrlInterceptDialogListener implements DialogInterface.OnClickListener {
  /** Immutable reference to the {@link UrlInterceptingActivity}. */
  final UrlInterceptingActivity activity;


  /**
   * Constructor for the UrlInterceptDialogListener class.
   * 
   * @param urlInterceptingActivity
   *          Immutable reference to the {@link UrlInterceptingActivity}.
   */
  UrlInterceptDialogListener(final UrlInterceptingActivity urlInterceptingActivity) {
    this.activity = urlInterceptingActivity;
  }

  /**
   * Opens the home screen and closes the {@link UrlInterceptingActivity}.
   * 
   * @param dialog
   *          The dialog that received the click.
   * @param which
   *          The button that was clicked or the position of the item clicked.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.activity.startActivity(new Intent(this.activity, HomeActivity.class));
    this.activity.finish();
  }
}
