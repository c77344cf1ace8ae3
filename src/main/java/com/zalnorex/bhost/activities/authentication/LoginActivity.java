/*
 * Drives sign-in for an account-authenticator screen. Email sign-in and sign-up run as child
 * activities whose results arrive in onActivityResult. Facebook and Twitter logins go through
 * their SDK helpers and then a server request whose outcome comes back through onRequestSuccess or
 * onRequestError. Every successful path ends in finishLogin. If an account already exists,
 * finishLogin wipes local content, cached files and default preferences, then removes that account
 * and hands the login data to an AddAccountCallback. Otherwise it creates the account directly
 * with provider-specific user data, returns the authenticator result and finishes. The Facebook
 * UiLifecycleHelper must be forwarded each lifecycle event, and the progress dialog is shared by
 * the session, request and teardown paths.
 */
package com.zalnorex.bhost.activities.authentication;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.SyncHelper;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.Channel;
import com.zalnorex.bhost.data.Notification;
import com.zalnorex.bhost.data.PhotoColumns;
import com.zalnorex.bhost.data.TrendingColumns;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.helpers.social.twitter.LoginCallback;
import com.zalnorex.bhost.helpers.social.twitter.SocialLoginHelper;
import com.zalnorex.bhost.helpers.social.twitter.SocialLoginTask;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.AppConfig;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Login screen activity for the application
 */

@SuppressWarnings("deprecation")
public class LoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener, RequestCallback {

  /**
   * Callback objects built around this activity so the Twitter helper and the Facebook session
   * report back into it; sessionCallback is detached from the active session and set to null in
   * onDestroy.
   */
  private final LoginCallback loginListener = new TwitterLoginCallback(this);
  private Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);
  /**
   * Read in onRequestSuccess for the -96 request, to decide whether the Facebook login button is
   * clicked again.
   */
  SessionState sessionState;
  SocialLoginHelper socialLoginHelper;
  private UiLifecycleHelper uiLifecycleHelper;
  AccountManager accountManager;
  /**
   * Created lazily by the first showProgress call and reused afterwards, so it stays null until
   * then; dismissProgress checks for that.
   */
  private ProgressDialog progressDialog;


  /**
   * Called when the activity is starting. You should always call super.onCreate(Bundle) implementation to instantiate the Fragments defined in the layout.
   * 
   * @param savedInstanceState
   *          bundle containing the activity's previous state, if there is one; null otherwise
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_login);

    findViewById(R.id.textView_login).setOnClickListener(this);
    findViewById(R.id.button_sign_up).setOnClickListener(this);
    findViewById(R.id.button_login_twitter).setOnClickListener(this);

    final LoginButton loginBtn = (LoginButton) findViewById(R.id.button_login_facebook);
    loginBtn.setReadPermissions("email");

    this.accountManager = AccountManager.get(getApplicationContext());

    // Any Facebook session still active is closed and its token information cleared before the
    // lifecycle helper is created, so this screen does not start from an earlier Facebook login.
    final Session session = Session.getActiveSession();
    if (session != null) {
      session.closeAndClearTokenInformation();
    }
    // The helper is given sessionCallback for session state changes; onCreate,
    // onSaveInstanceState, onActivityResult, onPause, onResume and onDestroy below each forward to
    // it.
    this.uiLifecycleHelper = new UiLifecycleHelper(this, this.sessionCallback);
    this.uiLifecycleHelper.onCreate(savedInstanceState);

    // Builds the Twitter helper from two AppConfig values and wires loginListener into it, so its
    // login results return to this activity.
    this.socialLoginHelper =
        new SocialLoginHelper(this, AppConfig.getValue(3), AppConfig.getValue(4));
    this.socialLoginHelper.loginCallback = this.loginListener;

  }

  /**
   * Called when the Activity is no longer visible to the user.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Any progress dialog still showing is dismissed first; then sessionCallback is removed from
    // the active session before the helper is destroyed and both references are cleared.
    dismissProgress();
    Session session = Session.getActiveSession();
    if (session != null) {
      session.removeCallback(this.sessionCallback);
    }
    this.uiLifecycleHelper.onDestroy();
    this.uiLifecycleHelper = null;
    this.sessionCallback = null;
  }

  /**
   * Called to retrieve per-instance state from an activity before being killed so that the state can be restored in
   * {@link #onCreate(Bundle)} or {@link #onRestoreInstanceState(Bundle)}
   */
  @Override
  public void onSaveInstanceState(final Bundle bundle) {
    super.onSaveInstanceState(bundle);
    this.uiLifecycleHelper.onSaveInstanceState(bundle);
  }

  /**
   * Called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it returned, and any additional data from it.
   */
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded before the switch, so the Facebook SDK sees every result whatever its request
    // code.
    this.uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);

    // Codes 1 and 2 match the sign-in and sign-up activities started in onClick. Both read the
    // same extras and finish an email login, with a missing extra_userId becoming 0. A cancelled
    // result does nothing and leaves this screen showing.
    switch (requestCode) {
      case 1:
        switch (resultCode) {
          case RESULT_OK:
            final String token = data.getStringExtra("extra_auth_token");
            final String email = data.getStringExtra("extra_email");
            final String pwd = data.getStringExtra("extra_password");
            final Long userId = data.getLongExtra("extra_userId", 0);
            finishLogin(userId, token, pwd, email, AuthProvider.EMAIL);
            break;
          case RESULT_CANCELED:
            break;
        }
        break;
      case 2:
        switch (resultCode) {
          case RESULT_OK:
            final String token = data.getStringExtra("extra_auth_token");
            final String email = data.getStringExtra("extra_email");
            final String pwd = data.getStringExtra("extra_password");
            final Long userId = data.getLongExtra("extra_userId", 0);
            finishLogin(userId, token, pwd, email, AuthProvider.EMAIL);
            break;
          case RESULT_CANCELED:
            break;
        }
        break;
    }
  }

  /**
   * Called when a view is clicked.
   */
  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.textView_login:
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Sign In", null);
        startActivityForResult(new Intent(this, SignInActivity.class), 1);
        break;
      case R.id.button_sign_up:
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Sign Up", null);
        startActivityForResult(new Intent(this, SignUpFirstStepActivity.class), 2);
        break;
      case R.id.button_login_twitter:
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Twitter", null);
        // The Twitter helper state is refreshed first. If the helper is already ready, only a
        // success toast is shown. Otherwise the helper's progress dialog is shown and a
        // SocialLoginTask is started, whose results are expected through loginListener.
        this.socialLoginHelper.refreshState();
        if (this.socialLoginHelper.isReady()) {
          try {
            this.showLoginResult(LoginStage.ACTIVE, LoginOutcome.SUCCESS);

          } catch (final Exception ex) {
            // A failure toast is shown only when the exception message contains "duplicate"; any
            // other exception is just printed.
            if (ex.getMessage().contains("duplicate")) {
              this.showLoginResult(LoginStage.ACTIVE, LoginOutcome.FAILURE);
            }
            ex.printStackTrace();
          }
          this.socialLoginHelper.refreshState();
        } else {
          this.socialLoginHelper.progressDialog.setMessage("Initializing ...");
          this.socialLoginHelper.progressDialog.show();
          new SocialLoginTask(this.socialLoginHelper).start();

        }
        break;

    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.uiLifecycleHelper.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The screen is tracked on every resume, not only on first creation.
    AnalyticsTracker.trackScreen("Login Screen");
    this.uiLifecycleHelper.onResume();
  }

  /**
   * Only the ACTIVE stage produces a toast; other stages, and outcomes other than SUCCESS or
   * FAILURE, are ignored.
   */
  void showLoginResult(final int stage, final int outcome) {
    switch (stage) {
      case LoginStage.ACTIVE:

        switch (outcome) {
          case LoginOutcome.SUCCESS:
            Toast.makeText(this, "Login Successful", Toast.LENGTH_LONG).show();
            break;
          case LoginOutcome.FAILURE:
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Reacts to a change of the Facebook session: on opening, requests the user's profile; on closing, hides the progress.
   */
  void onSessionStateChange(final Session session, final SessionState state) {
    // The tracking check reads the session's current state, while the branches below use the state
    // passed in. An opened state shows a non-cancelable progress dialog and asynchronously
    // requests the user's profile, which FacebookUserCallback handles. A closed state dismisses
    // the dialog.
    if (session.getState() == SessionState.OPENING) {
      AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Facebook", null);
    }
    if (state.isOpened()) {
      showProgress(false, getString(R.string.login_logged_in));
      Request.newMeRequest(session, new FacebookUserCallback(this, session)).executeAsync();
      Log.i("fbdebug", getString(R.string.login_logged_in));
    } else if (state.isClosed()) {
      dismissProgress();
      Log.i("fbdebug", "Logged out...");
    }
  }

  private void finishLogin(final long userId, final String authToken, final String pwd, final String email,
      final int authProvider) {
    // When a user account already exists, the provider tables, the UserProfile cache, the external
    // files directory and the default shared preferences are all cleared. The new user id is then
    // stored and the old account is removed asynchronously. The AddAccountCallback carries the
    // login data, and the Handler delivers its result on the calling thread.
    final Account account = AppUtils.getUserAccount(getApplicationContext());
    if (account != null) {
      // an account already exists: clear the local data and replace the account
      final Context context = this.getApplicationContext();

      // clean the base before everything
      context.getContentResolver().delete(BhostItem.bhostUri, null, null);
      context.getContentResolver().delete(BhostSourceColumns.bhostSourceUri, null, null);
      context.getContentResolver().delete(UserProfile.userUri, null, null);
      context.getContentResolver().delete(Channel.channelUri, null, null);
      context.getContentResolver().delete(PhotoColumns.photoUri, null, null);
      context.getContentResolver().delete(Notification.notificationUri, null, null);
      context.getContentResolver().delete(TrendingColumns.trendingUri, null, null);
      UserProfile.clearCache();
      // getExternalFilesDir may return null, which deleteRecursively accepts and ignores.
      deleteRecursively(context.getExternalFilesDir(null));
      PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();

      BoastPreferences.getInstance(getApplicationContext()).setUserId(userId);
      this.accountManager.removeAccount(account, new AddAccountCallback(this, email, authProvider, authToken, pwd, userId), new Handler());
    } else {
      // With no existing account, one is created, named by the email, of the fixed account type.
      // The user data depends on the provider: Facebook stores its token and the email, Twitter
      // only its token, and email logins set the password and store the email. The user id is
      // always stored as a decimal string, for example 42 becomes "42". For the social logins pwd
      // is null, since handleServerResponse passes null.
      final Account newaccount = new Account(email, "com.zalnorex.bhost.useraccount");
      final Bundle bundle = new Bundle();
      switch (authProvider) {
        case AuthProvider.FACEBOOK:
          bundle.putString("authTokenfacebook", authToken);
          bundle.putString("email", email);
          break;
        case AuthProvider.TWITTER:
          bundle.putString("authTokenTwitter", authToken);
          break;
        case AuthProvider.EMAIL:
          this.accountManager.setPassword(newaccount, pwd);
          bundle.putString("email", email);
          break;
        default:
          break;
      }
      bundle.putString("userId", Long.toString(userId));
      this.accountManager.addAccountExplicitly(newaccount, pwd, bundle);

      // The account name and type are returned both as the authenticator result and as this
      // activity's result before it finishes.
      final Intent intent = getIntent();
      intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
      intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, email);
      intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.zalnorex.bhost.useraccount");
      setAccountAuthenticatorResult(intent.getExtras());
      setResult(RESULT_OK, intent);
      finish();

      // When SplashActivity reports itself active, no home screen is started from here.
      if (!SplashActivity.isActive) {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        startActivity(homeIntent);
      }
    }
  }

  /**
   * Depth-first: children are deleted before their directory, because File.delete cannot remove a
   * non-empty directory. A null listing skips the children, and failed deletes are not reported.
   */
  private void deleteRecursively(final File fileOrDir) {
    if (fileOrDir == null) {
      return;
    }
    if (fileOrDir.isDirectory()) {
      final File[] dirContents = fileOrDir.listFiles();
      if (dirContents != null) {
        for (final File dirContent : dirContents) {
          deleteRecursively(dirContent);
        }
      }
    }
    fileOrDir.delete();
  }

  /**
   * The response must be a String-to-String map with accessToken, email or username, and json
   * entries. For Facebook, a missing email or the literal text "null" falls back to the username,
   * for example {"email":"null","username":"abc"} gives "abc"; Twitter always uses the username.
   */
  private void handleServerResponse(final Object json_serialized, final int authProvider) {
    @SuppressWarnings("unchecked")
    final Map<String, String> credentials = (Map<String, String>) json_serialized;

    // get credentials from api response
    final String authToken = credentials.get("accessToken");
    String email;
    if (authProvider == AuthProvider.FACEBOOK) {
      final String tmp = credentials.get("email");
      // if there's no email to be found let s jump to the username
      if (tmp == null || tmp.contentEquals("null")) {
        email = credentials.get("username");
      } else {
        email = tmp;
      }
    } else { // twitter
      email = credentials.get("username");
    }

    final String userData = credentials.get("json");

    // adding the user in accountmanager
    final ContentProviderClient client = getContentResolver().acquireContentProviderClient(UserColumns.userUri);
    final ArrayList contentValues = new ArrayList();

    final long userId = SyncHelper.getInstance(this).syncCurrentUser(userData, client, contentValues, false);
    client.release();
    BoastPreferences.getInstance(getApplicationContext()).setUserId(userId);
    BoastPreferences.getInstance(getApplicationContext()).markStarted();

    finishLogin(userId, authToken, null, email, authProvider);
  }

  /**
   * Called when a request failed
   */
  @Override
  public final void onRequestError(final int request, final int status, final Object data, final Object state) {
    // For 700000000, the request handled as Twitter on success, the Twitter helper state and the
    // web session cookies are cleared. For 580000000, handled as Facebook, the Facebook login
    // button is clicked programmatically. Both show an error toast; other request ids are ignored.
    switch (request) {
      case 700000000:
        dismissProgress();
        Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
        this.socialLoginHelper.refreshState();
        this.socialLoginHelper.clearState();
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeSessionCookie();

        break;

      case 580000000:
        dismissProgress();
        Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
        final LoginButton loginBtn = (LoginButton) findViewById(R.id.button_login_facebook);
        loginBtn.performClick();

        break;
    }
  }

  /**
   * Called when a request finished
   */
  @Override
  public final void onRequestSuccess(final int request, final Object content) {
    // Maps the request id to the provider used by handleServerResponse. For -96, the progress is
    // dismissed, the Facebook button is clicked when sessionState is OPENED, and a ready Twitter
    // helper has its state and session cookies cleared.
    switch (request) {
      case 700000000:
        handleServerResponse(content, AuthProvider.TWITTER);
        break;

      case 580000000:
        handleServerResponse(content, AuthProvider.FACEBOOK);
        break;

      case -96:
        dismissProgress();
        final LoginButton loginBtn = (LoginButton) findViewById(R.id.button_login_facebook);
        if (this.sessionState == SessionState.OPENED) {
          loginBtn.performClick();
        }
        if (this.socialLoginHelper.isReady()) {
          this.socialLoginHelper.refreshState();
          this.socialLoginHelper.clearState();
          CookieSyncManager.createInstance(getApplicationContext());
          CookieManager.getInstance().removeSessionCookie();
        }
    }
  }

  /**
   * Reuses the single dialog; a null message keeps both the previous message and the previous
   * title.
   */
  final void showProgress(final Boolean cancelable, final String message) {
    if (this.progressDialog == null) {
      this.progressDialog = new ProgressDialog(this);
    }
    this.progressDialog.setCancelable(cancelable);
    if (message != null) {
      this.progressDialog.setMessage(message);
    }
    if (message != null) {
      this.progressDialog.setTitle(null);
    }
    this.progressDialog.show();
  }

  /**
   * Does nothing if showProgress was never called.
   */
  final void dismissProgress() {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
}
