package com.zalnorex.bhost.activities.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.preference.PreferenceManager;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.helpers.social.twitter.SocialLoginTask;
import com.zalnorex.bhost.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends AppTest {

    /** Opens the login screen, taps {@code button} and returns the user whose account the app then holds. */
    private ApiServer.User login(int button, String userDataKey) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash first starts an activity for result, which is dropped here. The plain started
        // activity after it is the login screen.
        shadowOf(splash).getNextStartedActivityForResult();
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        LoginActivity login = controller.get();
        try {
            login.findViewById(button).performClick();
            // Every live SocialLoginTask thread is joined, so the wait below starts only after
            // those threads have ended.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof SocialLoginTask) {
                    thread.join(); // Twitter's request token is asked for on a thread of its own
                }
            }
            if (System.getProperty("facebook.access_token") == null && button == R.id.button_login_facebook) {
                return null;
            }
            await(() -> AppUtils.getUserAccount(app) != null);
            Account account = AppUtils.getUserAccount(app);
            // The userId stored with the account leads back to the server user, whose token must
            // match what is stored under userDataKey.
            ApiServer.User user = server.users.get(Long.valueOf(AccountManager.get(app).getUserData(account, "userId")));
            assertEquals(user.token, AccountManager.get(app).getUserData(account, userDataKey));
            assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            return user;
        } finally {
            // The screen is torn down even when an assertion fails, so a second login in the same
            // test starts fresh.
            controller.pause().stop().destroy();
        }
    }

    // Job 12
    @Test
    public void facebookTokenSignsInItsUser() throws Exception {
        // Without a token property, no account is made at all.
        assertNull(login(R.id.button_login_facebook, "authTokenfacebook"));
        assertNull(AppUtils.getUserAccount(app));

        ApiServer.User kate = user("kate");
        kate.facebookToken = "fb-kate";
        kate.token = "boast-kate";
        // The property is read during login. It is cleared in finally so no other test sees it.
        System.setProperty("facebook.access_token", "fb-kate");
        try {
            assertEquals(kate, login(R.id.button_login_facebook, "authTokenfacebook"));
        } finally {
            System.clearProperty("facebook.access_token");
        }
    }

    // Job 13
    @Test
    public void twitterLoginMakesTheUserAndAuthenticatesWithItsToken() throws Exception {
        // Names the server user the Twitter login resolves to.
        System.setProperty("twitter.oauth.user", "liam");
        try {
            ApiServer.User liam = login(R.id.button_login_twitter, "authTokenTwitter");
            // Unlike sign-up, where the account takes the e-mail, a Twitter account takes the
            // username.
            assertEquals(liam.username, AppUtils.getUserAccount(app).name);
            assertEquals(liam.twitterToken, PreferenceManager.getDefaultSharedPreferences(app).getString("twitterAccessToken", null));
        } finally {
            System.clearProperty("twitter.oauth.user");
        }
    }
}
