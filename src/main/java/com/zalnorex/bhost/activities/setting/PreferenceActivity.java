/*
 * Settings screen that hosts SettingsFragment and links or unlinks Facebook and Twitter logins for
 * the account. Facebook goes through a hidden SDK LoginButton and a UiLifecycleHelper that gets
 * every lifecycle call, and Twitter goes through SocialLoginHelper. onResume captures the Facebook
 * session state and passes it to sessionCallbacks; onSessionUpdate then either clicks the login
 * button or sends a disconnect request. Server replies come back through onRequestSuccess and
 * onRequestError keyed by response id. Tokens are saved to or cleared from AccountManager user
 * data, and status 310 opens dialogs whose listeners use the static helpers here.
 */
package com.zalnorex.bhost.activities.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.api.request.FacebookDisconnectRequest;
import com.zalnorex.bhost.callbacks.session.SessionCallbacks;
import com.zalnorex.bhost.callbacks.session.SessionListener;
import com.zalnorex.bhost.fragments.setting.SettingsFragment;
import com.zalnorex.bhost.helpers.social.twitter.LoginCallback;
import com.zalnorex.bhost.helpers.social.twitter.SocialLoginHelper;
import com.zalnorex.bhost.utils.auth.logout.LogoutTask;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.AppConfig;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preference screen
 */
public class PreferenceActivity extends AbstractBaseWithOldImageActivity implements RequestCallback, SessionListener {
    /**
     * Created in onCreate with statusCallback. onCreate, onResume, onPause, onDestroy,
     * onSaveInstanceState and onActivityResult all forward to it.
     */
    private UiLifecycleHelper uiLifecycleHelper;
    private SettingsFragment settingsFragment;
    private final Session.StatusCallback statusCallback =
            new FacebookSessionCallback(this);

    LoginButton loginButton;
    /**
     * onSessionUpdate sets this before clicking the login button; onSessionStateChange acts on an
     * opened session only while it is true.
     */
    boolean connectRequested = false;
    /**
     * Set after a successful Facebook or Twitter unlink, before the login button is clicked, so
     * that a closed session is then recognized in onSessionStateChange.
     */
    boolean disconnectRequested = false;
    /**
     * Taken from the session once it opens after a connect request, and set back to null when the
     * token-storing reply succeeds.
     */
    String facebookAccessToken = null;

    /**
     * Computed in onResume and read by onSessionUpdate to choose between connecting and
     * disconnecting.
     */
    SessionState sessionState;

    /**
     * onBackPressed checks it for null, but onResume calls it directly, so it must be set before
     * the first resume.
     */
    public SessionCallbacks sessionCallbacks;

    // Progress helpers used by the dialog listeners of this screen
    static ProgressDialog showProgressDialog(PreferenceActivity activity, String title, String message) {
        return activity.showProgressDialog(true, title, message);
    }

    /**
     * Acts only on a state change the user asked for. An opened session with connectRequested set
     * shows progress, stores the access token and starts an asynchronous Graph "me" request. A
     * closed session with disconnectRequested set is only logged.
     */
    static void onSessionStateChange(PreferenceActivity activity, Session session, SessionState state) {
        if (state.isOpened() && activity.connectRequested) {
            activity.showProgressDialog(false, activity.getString(R.string.login_logged_in), null);
            activity.facebookAccessToken = session.getAccessToken();
            Request.newMeRequest(session, new FacebookMeRequestCallback(activity, session)).executeAsync();
            Log.i("fbdebug", activity.getString(R.string.login_logged_in));
        } else if (state.isClosed() && activity.disconnectRequested) {
            Log.i("fbdebug", "Logged out...");
        }
    }

    static boolean isValidCredentials(String email, String password, String passwordConfirmation) {
        return email.matches("[a-zA-Z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}") && password.contentEquals(passwordConfirmation)
                && password.length() >= 6;
    }

    static ProgressDialog showProgressDialog(PreferenceActivity activity, String title) {
        return activity.showProgressDialog(true, title, null);
    }

    /**
     * showWaitingProgress, showBusyProgress and showStatusProgress all make the same call with
     * false, where the two showProgressDialog helpers pass true.
     */
    static ProgressDialog showWaitingProgress(PreferenceActivity activity, String title) {
        return activity.showProgressDialog(false, title, null);
    }

    static ProgressDialog showBusyProgress(PreferenceActivity activity, String title) {
        return activity.showProgressDialog(false, title, null);
    }

    static ProgressDialog showStatusProgress(PreferenceActivity activity, String title) {
        return activity.showProgressDialog(false, title, null);
    }

    /**
     * Once this flag is set, the unlink success handlers write the stored password and email into
     * the account instead of checking whether a logout is needed. It always returns true.
     */
    static boolean markPasswordEntered(PreferenceActivity activity) {
        activity.passwordEntered = true;
        return true;
    }

    private String getSocialStateText() {
        // The text depends only on whether the Twitter helper reports itself ready.
        return socialAccountLinker.isReady() ? getString(R.string.state_social_connected) : getString(R.string.state_social_not_connected);
    }

    @Override
    protected final int getLayoutResId() {
        // The layout is set directly with setContentView in onCreate.
        return 0;
    }

    @Override
    public final void onRequestError(int responseId, int status, Object body, Object payload) {
        // The base handling runs first; after that, each branch hides the progress dialog before
        // reacting to the status.
        super.onRequestError(responseId, status, body, payload);
        switch (responseId) {
            // This branch handles failure of the request whose success stores the Facebook token.
            // Status 310 opens a non-cancelable yes/no dialog handled by the overwrite listeners.
            // Any other status shows a toast and clicks the hidden Facebook button again.
            case 590000000:
                hideProgressDialog();

                switch (status) {
                    case 310:
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.social_facebook_account_already_in_use)
                                .setMessage(R.string.social_another_account_linked_facebook_unlink_old_account)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.yes,
                                        new FacebookOverwriteConfirmListener(this))
                                .setNegativeButton(android.R.string.no,
                                        new FacebookOverwriteCancelListener(this))
                                .show();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(),
                                R.string.social_fb_sorry_an_error_is_occurred, Toast.LENGTH_SHORT)
                                .show();
                        loginButton.performClick();
                        break;
                }
                break;
            // This branch handles failure of the request whose success clears the Facebook token.
            // Status 310 asks for a password in a dialog; any other status only hides the progress
            // dialog.
            case 600000000:
                hideProgressDialog();

                switch (status) {
                    case 310:
                        // The same inflated view goes both to the dialog and to the OK listener,
                        // so the listener can read what the user types into it. Cancel has no
                        // listener, so dismissing the dialog does nothing more.
                        View facebookPasswordLayout = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.facebook_unlink_set_boast_account, null, false);
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.social_connect_fb_no_password)
                                .setMessage(R.string.social_connect_fb_no_password_message)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new FacebookPasswordSetListener(this,
                                        facebookPasswordLayout))
                                .setNegativeButton(android.R.string.cancel, null)
                                .setView(facebookPasswordLayout)
                                .show();
                        break;
                }
                break;
            // This branch handles failure of the request whose success stores the Twitter token.
            // Status 310 opens the overwrite dialog. Any other status drops the helper's Twitter
            // state and the WebView session cookies.
            case 710000000:
                hideProgressDialog();
                switch (status) {
                    case 310:
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.social_witter_account_already_in_use)
                                .setMessage(R.string.social_another_account_linked_twitter_unlink_old_account)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.yes,
                                        new TwitterOverwriteConfirmListener(this))
                                .setNegativeButton(android.R.string.no,
                                        new TwitterOverwriteCancelListener(this))
                                .show();
                        break;
                    default:
                        socialAccountLinker.clearState();

                        // CookieSyncManager is created before CookieManager is used, because older
                        // Android versions require it.
                        CookieSyncManager.createInstance(this.getApplicationContext());
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeSessionCookie();
                        break;
                }
                break;
            // This branch handles failure of the Twitter unlink. Status 310 reuses the Facebook
            // password layout and strings, and cancelling is handed to
            // TwitterPasswordCancelListener.
            case 720000000:
                hideProgressDialog();
                switch (status) {
                    case 310:
                        View twitterPasswordLayout = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.facebook_unlink_set_boast_account, null, false);
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.social_connect_fb_no_password)
                                .setMessage(R.string.social_connect_fb_no_password_message)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok,
                                        new TwitterPasswordSetListener(this, twitterPasswordLayout))
                                .setNegativeButton(android.R.string.cancel,
                                        new TwitterPasswordCancelListener(this))
                                .setView(twitterPasswordLayout)
                                .show();
                        break;
                }
                break;
        }
    }

    @Override
    public final void onRequestSuccess(int responseId, Object result) {
        super.onRequestSuccess(responseId, result);
        hideProgressDialog();

        switch (responseId) {
            // Facebook unlink succeeded. disconnectRequested is set before the click so the
            // session closing that follows is recognized. The Facebook token is cleared. If the
            // user entered a password, it and the email are saved. Otherwise, if the account has
            // no stored password and no Twitter token, a progress dialog is shown and LogoutTask
            // runs.
            case 600000000:
                disconnectRequested = true;
                loginButton.performClick();
                AccountManager accountManager = AccountManager.get(getApplicationContext());
                Account userAccount = AppUtils.getUserAccount(getApplicationContext());

                accountManager.setUserData(userAccount, "authTokenfacebook", null);
                if (passwordEntered) {
                    accountManager.setPassword(userAccount, password);
                    accountManager.setUserData(userAccount, "email", email);
                }
                else {
                    String oldPassword = accountManager.getPassword(userAccount);
                    if (oldPassword == null && accountManager.getUserData(userAccount, "authTokenTwitter") == null) {
                        showProgressDialog();
                        new LogoutTask(getApplicationContext(), settingsFragment).execute();
                    }
                }

                break;

            case 590000000:
                // The pending token is cleared first, whether or not the reply parses.
                facebookAccessToken = null;
                try {
                    // The reply is a JSON string whose "token" field becomes the account's
                    // authTokenfacebook. A JSONException is only printed, and the stored value is
                    // left as it was.
                    JSONObject responseJSON = new JSONObject((String) result);

                    String token = responseJSON.getString("token");

                    AccountManager manager = AccountManager.get(getApplicationContext());
                    Account account = AppUtils.getUserAccount(getApplicationContext());
                    manager.setUserData(account, "authTokenfacebook", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Twitter unlink succeeded, handled as for Facebook. The helper state and session
            // cookies are dropped and authTokenTwitter is cleared. After that, either the entered
            // password is saved, or LogoutTask runs when there is neither a stored password nor a
            // Facebook token.
            case 720000000:
                disconnectRequested = true;

                socialAccountLinker.clearState();

                getSocialStateText();

                CookieSyncManager.createInstance(this.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();
                AccountManager mAccountManager = AccountManager.get(getApplicationContext());
                Account mAccount = AppUtils.getUserAccount(getApplicationContext());
                mAccountManager.setUserData(mAccount, "authTokenTwitter", null);
                if (passwordEntered) {
                    mAccountManager.setPassword(mAccount, password);
                    mAccountManager.setUserData(mAccount, "email", email);
                }
                else {
                    String oldPassword = mAccountManager.getPassword(mAccount);
                    if (oldPassword == null && mAccountManager.getUserData(mAccount, "authTokenfacebook") == null) {
                        showProgressDialog();
                        new LogoutTask(getApplicationContext(), settingsFragment).execute();
                    }
                }

                break;
            case 710000000:
                // The "token" field of the JSON reply is stored as authTokenTwitter; a parse
                // failure is only printed.
                try {
                    JSONObject responseJSON = new JSONObject((String) result);

                    String twitterAccessToken = responseJSON.getString("token");

                    AccountManager manager = AccountManager.get(getApplicationContext());
                    Account account = AppUtils.getUserAccount(getApplicationContext());
                    manager.setUserData(account, "authTokenTwitter", twitterAccessToken);

                    getSocialStateText();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Uses the state captured in the last onResume. CLOSED starts a connect through the hidden
     * login button, OPENED shows progress and sends the disconnect request, and any other state
     * does nothing.
     */
    @Override
    public final void onSessionUpdate() {
        if (sessionState == SessionState.CLOSED) {
            connectRequested = true;
            loginButton.performClick();
        } else if (sessionState == SessionState.OPENED) {
            showProgressDialog(false, getString(R.string.social_unlink_account), null);
            FacebookDisconnectRequest.send(getApplicationContext(), this, null, null);
        }
    }

    SocialLoginHelper socialAccountLinker;

    private final LoginCallback loginCallback = new SocialLoginCallback(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the Facebook helper so that the SDK login flow started by the
        // button can finish.
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
        if (sessionCallbacks != null) {
            // sessionCallbacks is notified before the screen finishes.
            sessionCallbacks.onSessionOpened();
        }
        PreferenceActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boast_settings_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.settings_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon_header_boast);
        actionBar.setDisplayOptions(14);

        // Facebook
        uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
        // Must run before the button is used so that the helper can restore its session state from
        // the saved bundle.
        uiLifecycleHelper.onCreate(savedInstanceState);
        loginButton = (LoginButton)findViewById(R.id.loginButton_fb_settings);

        // Only read access to email is requested. The button is never shown; this class triggers
        // it with performClick.
        loginButton.setReadPermissions("email");
        loginButton.setVisibility(View.GONE);

        // This fragment is passed to LogoutTask when unlinking leaves no way to log in.
        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_settings);

        // Twitter
        socialAccountLinker = new SocialLoginHelper(this, AppConfig.getValue(3),
                AppConfig.getValue(4));

        // The callback is attached right after construction, before any Twitter login can start.
        socialAccountLinker.loginCallback = loginCallback;

        if (socialAccountLinker.isReady()) {
            getString(R.string.state_social_connected);
        }
        else {
            getString(R.string.state_social_not_connected);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiLifecycleHelper.onDestroy();
    }


    /**
     * Triggered when an action bar item is selected
     *
     * @return True to indicate that the item selection has been handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiLifecycleHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session session = Session.getActiveSession();
        // A missing session, or one in any state that is neither opened nor closed, counts as
        // CLOSED. For example, a session still opening gives CLOSED, and CLOSED_LOGIN_FAILED is
        // also reduced to CLOSED, so onSessionUpdate will offer to connect.
        if (session != null &&
                (session.isOpened() || session.isClosed())) {
            sessionState = session.getState();
            if (sessionState == SessionState.CLOSED_LOGIN_FAILED) {
                sessionState = SessionState.CLOSED;
            }
        } else {
            sessionState = SessionState.CLOSED;
        }

        sessionCallbacks.onSessionStateChanged(sessionState);

        uiLifecycleHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

    /**
     * Set through markPasswordEntered; when it is true, the unlink success handlers store password
     * and email in the account.
     */
    boolean passwordEntered = false;
    String password;
    String email;
}
