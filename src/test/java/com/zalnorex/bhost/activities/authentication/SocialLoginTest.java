package com.zalnorex.bhost.activities.authentication;

import static com.zalnorex.bhost.activities.authentication.SignInActivityTest.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends AppTest {

    private ApiServer.User login(int button, String userDataKey) throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(button).performClick();
        await(() -> AppUtils.getUserAccount(app) != null);
        Account account = AppUtils.getUserAccount(app);
        ApiServer.User user = server.users.get(Long.valueOf(AccountManager.get(app).getUserData(account, "userId")));
        assertEquals(user.token, AccountManager.get(app).getUserData(account, userDataKey));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return user;
    }

    // Job 12
    @Test
    public void facebookTokenSignsInTheUserItMadeFirst() throws Exception {
        LoginActivity refused = loginScreen();
        refused.findViewById(R.id.button_login_facebook).performClick();
        assertNull(AppUtils.getUserAccount(app));

        System.setProperty("facebook.access_token", "fb-kate");
        try {
            ApiServer.User kate = login(R.id.button_login_facebook, "authTokenfacebook");
            assertEquals("fb-kate", kate.facebookToken);
            AccountManager.get(app).removeAccountExplicitly(AppUtils.getUserAccount(app));
            assertEquals(kate, login(R.id.button_login_facebook, "authTokenfacebook"));
        } finally {
            System.clearProperty("facebook.access_token");
        }
    }

    // Job 13
    @Test
    public void twitterLoginMakesTheUserAndAuthenticatesWithItsToken() throws Exception {
        System.setProperty("twitter.oauth.user", "liam");
        try {
            ApiServer.User liam = login(R.id.button_login_twitter, "authTokenTwitter");
            assertEquals(liam.username, AppUtils.getUserAccount(app).name);
        } finally {
            System.clearProperty("twitter.oauth.user");
        }
    }
}
