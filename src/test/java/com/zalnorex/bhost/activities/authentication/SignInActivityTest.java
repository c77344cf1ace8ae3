package com.zalnorex.bhost.activities.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest extends AppTest {

    /** Opens the login screen from the launcher, as a new user sees it. */
    static LoginActivity loginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Takes the splash's for-result record of the login start; the login screen is built from
        // its started intent.
        shadowOf(splash).getNextStartedActivityForResult();
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Hands the result of the screen {@code child} started by {@code parent} back to it. */
    static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        // Replays the child's result code and data into the parent under the request it was
        // started with.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The title of the dialog shown last. */
    static String dialogTitle() {
        // null when no alert dialog has been shown, so callers can poll it before one appears.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    // Jobs 3 and 8
    @Test
    public void signInStoresTheAccountAndOpensHome() throws Exception {
        ApiServer.User carol = user("carol");
        carol.email = "Carol.Lee@Mail.Boast-Test.example"; // a subdomain, a hyphen, capitals, a long top-level domain
        LoginActivity login = loginScreen();
        login.findViewById(R.id.textView_login).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();

        EditText email = signIn.findViewById(R.id.editText_sign_in_email);
        EditText password = signIn.findViewById(R.id.editText_sign_in_password);
        email.setText(carol.email);
        // With an empty password the field gets an error and no request is made.
        signIn.findViewById(R.id.submit).performClick();
        assertEquals(signIn.getString(R.string.login_empty_password_error), password.getError().toString());

        password.setText("wrong1");
        signIn.findViewById(R.id.submit).performClick();
        // A wrong password shows the failure dialog and stores no account.
        await(() -> signIn.getString(R.string.sign_in_failed).equals(dialogTitle()));
        assertNull(AppUtils.getUserAccount(app));

        password.setText("secret1");
        signIn.findViewById(R.id.submit).performClick();
        await(signIn::isFinishing);
        // The login screen acts on the sign-in result, and only then starts home.
        returnResult(login, started, signIn);

        Account account = AppUtils.getUserAccount(app);
        assertEquals(carol.email, account.name);
        // The account holds the password and the userId as text, both read back through
        // AccountManager.
        assertEquals("secret1", AccountManager.get(app).getPassword(account));
        assertEquals(String.valueOf(carol.id), AccountManager.get(app).getUserData(account, "userId"));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A later launch with the stored account goes straight to home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
