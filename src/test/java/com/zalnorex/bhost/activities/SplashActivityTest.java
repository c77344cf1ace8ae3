package com.zalnorex.bhost.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.authentication.LoginActivity;
import com.zalnorex.bhost.activities.authentication.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 and 7: the launcher routes a new user to the login screen and its choices. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void withoutAccountShowsLoginScreen() {
        // No account has been added in this test, so the splash must route to the login screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // All four ways in must be visible to a new user: login, sign-up and the two social
        // logins.
        for (int id : new int[]{R.id.textView_login, R.id.button_sign_up, R.id.button_login_twitter, R.id.button_login_facebook}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The login text opens the email sign-in screen.
        activity.findViewById(R.id.textView_login).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
