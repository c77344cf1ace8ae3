/*
 * Collects an email address from the embedded ResetPasswordFragment, checks its format with a
 * regular expression and posts it to the API's passwords.json endpoint, with this activity as the
 * request callback. Success and an HTTP 400 both show the same success message and close the
 * screen; any other error shows a generic error and leaves the screen open so the user can retry.
 * Cancel and back both go through onBackPressed, which logs an analytics event.
 */
package com.zalnorex.bhost.activities.authentication;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnorex.bhost.AppInitializer;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.fragments.authentication.ResetPasswordFragment;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

public class ResetPasswordActivity extends AbstractBaseWithOldImageActivity implements View.OnClickListener {
  public View submitButton;


  // ===========================================================
  // Override and implements methods
  // ===========================================================

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // enable the back button on cancel

    findViewById(R.id.cancel).setOnClickListener(this);
    this.submitButton = findViewById(R.id.submit);
    this.submitButton.setOnClickListener(this);
  }

  @Override
  protected final int getLayoutResId() {
    return R.layout.activity_reset_password;
  }

  @Override
  protected final void initViews() {
    AppInitializer.getInstance().initialize();
  }

  @Override
  public void onBackPressed() {
    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
    super.onBackPressed();
  }

  // ////////////
  // ON CLICK //
  // ////////////
  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.cancel:
        this.onBackPressed();
        break;
      case R.id.submit:
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Done", null);
        final ResetPasswordFragment fragment =
            (ResetPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_reset_password);
        // Assumes the fragment and its view already exist when submit is clicked.
        final EditText view = (EditText) fragment.getView().findViewById(R.id.edit_text_reset_password);
        final String email = view.getText().toString();
        if (email.matches("[a-zA-Z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
          // The progress dialog is shown before the request is submitted and hidden first thing in
          // both callbacks.
          this.showProgressDialog();

          final Context context = this.getApplicationContext();
          String url = RequestManager.getBaseUrl();

          url += "passwords.json";
          // The URL is the base URL with passwords.json appended, and the email is its only
          // parameter.
          final ApiRequest request = new ApiRequest(url, 50000000, 0, false);
          request.addParameter("email", email);
          request.callback = this;
          RequestManager.getInstance(context).submit(request);
        } else {
          Toast.makeText(getApplicationContext(), R.string.login_email_format_invalid, Toast.LENGTH_LONG).show();
        }
        break;
    }
  }

  @Override
  public final void onRequestSuccess(int requestId, Object response) {
    this.hideProgressDialog();
    Toast.makeText(getApplicationContext(), R.string.login_reset_password_success, Toast.LENGTH_LONG).show();

    AnalyticsTracker.trackEvent("Request", "Success", "Forget Password", null);

    super.onRequestSuccess(requestId, response);
    this.finish();
  }

  @Override
  public final void onRequestError(int requestId, int httpStatusCode, Object response, Object payload) {
    this.hideProgressDialog();

    // A 400 status is answered exactly like success: the success message is shown and the screen
    // finishes. In every case the superclass handler still runs afterwards.
    switch (httpStatusCode) {
      case 400:
        Toast.makeText(getApplicationContext(), R.string.login_reset_password_success, Toast.LENGTH_LONG).show();
        this.finish();
        break;

      default:
        Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
        break;
    }

    super.onRequestError(requestId, httpStatusCode, response, payload);
  }

}
