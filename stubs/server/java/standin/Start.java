// The start: plays the host's part (Android, here Robolectric) for the README's start command. It starts the
// stand-in API server, points the app at it, launches the launcher activity and prints what the screen shows.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.preferences.BoastPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("boast.port", 0));
        System.setProperty("boast.api.url", server.baseUrl());
        System.out.println("Stand-in API server at " + server.baseUrl());
        // the host plays any sound the app gives it, in one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String account = System.getProperty("boast.account");
        if (account != null && account.contains(":")) {
            storeAccount(server, account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
        }

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the screen's delayed switches and its first requests
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Makes the user {@code email} on the stand-in server and stores its account as a sign-in leaves it:
     * the system account (email, password, user id) and the app's user id.
     */
    private static void storeAccount(ApiServer server, String email, String password) {
        ApiServer.User user = server.newUser(email.contains("@") ? email.substring(0, email.indexOf('@')) : email, email);
        user.password = password;
        Bundle data = new Bundle();
        data.putString("email", email);
        data.putString("userId", Long.toString(user.id));
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.get(context).addAccountExplicitly(new Account(email, "com.zalnorex.bhost.useraccount"), password, data);
        BoastPreferences.getInstance(context).setUserId(user.id);
        System.out.println("Signed in as " + user.username + " (" + email + ")");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
