package com.zalnorex.bhost.activities;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;

final class SplashAccountCallback implements AccountManagerCallback {
  /** Immutable reference to the encapsulating {@link SplashActivity}. */
  final SplashActivity activity;


  /**
   * Constructor for the SplashAccountCallback class.
   * 
   * @param splashActivity
   *          Stores a reference to the encapsulating {@link SplashActivity}.
   */
  SplashAccountCallback(final SplashActivity splashActivity) {
    this.activity = splashActivity;
  }

  /**
   * Run method of the AccountManagerCallback: restarts the splash screen.
   * 
   * @param future
   *          Result of the account manager operation.
   */
  @Override
  public final void run(final AccountManagerFuture future) {
    this.activity.startActivity(new Intent(this.activity, SplashActivity.class));
    this.activity.finish();
  }
}
