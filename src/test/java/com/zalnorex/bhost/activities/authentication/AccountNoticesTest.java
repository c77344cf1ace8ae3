package com.zalnorex.bhost.activities.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.api.request.UserRequest;
import com.zalnorex.bhost.fragments.BaseFragment;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountNoticesTest extends AppTest {

    // Job 11
    @Test
    public void resetPasswordIsSentForAKnownEmailOnly() throws Exception {
        // Mixed case, a subdomain and a hyphen: the reset must accept such an address when typed
        // exactly.
        user("gina").email = "Gina@Mail.Boast-Test.example";
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.textView_reset_password).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        EditText email = reset.findViewById(R.id.edit_text_reset_password);
        email.setText("nobody@boast.test");
        reset.findViewById(R.id.submit).performClick();
        // An unknown email shows the error toast and keeps the screen open for another try.
        await(() -> reset.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        email.setText("Gina@Mail.Boast-Test.example");
        reset.findViewById(R.id.submit).performClick();
        // A known email finishes the screen and shows the success toast.
        await(reset::isFinishing);
        assertEquals(reset.getString(R.string.login_reset_password_success), ShadowToast.getTextOfLatestToast());
    }

    // Job 14
    @Test
    public void maintenanceScreenRetriesUntilTheServerIsBack() throws Exception {
        // Maintenance is switched off again in finally, since every later test shares this server.
        server.setMaintenance(true);
        try {
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
            ((EditText) signIn.findViewById(R.id.editText_sign_in_email)).setText(user("harry").email);
            ((EditText) signIn.findViewById(R.id.editText_sign_in_password)).setText("secret1");
            signIn.findViewById(R.id.submit).performClick();
            // Sign-in moves to the maintenance screen once its request is answered; its progress
            // dialog must be closed by then.
            await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
            Intent started = shadowOf(signIn).getNextStartedActivity();
            assertFalse(signIn.getProgressDialog().isShowing());
            assertEquals(MaintenanceActivity.class.getName(), started.getComponent().getClassName());
            MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class, started).setup().get();
            TextView message = maintenance.findViewById(R.id.tv_maintenance);
            await(() -> maintenance.getString(R.string.maintenance_server_under_maintenance).equals(message.getText().toString()));
            // Back online before the retry, so the retry's request succeeds and the screen
            // finishes.
            server.setMaintenance(false);
            maintenance.findViewById(R.id.btn_maintenance).performClick();
            await(maintenance::isFinishing);
        } finally {
            server.setMaintenance(false);
        }
    }

    /**
     * The message of the last alert dialog as text; with no message this gives "null".
     */
    private static String latestMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    // Job 15: the server tells that this version must, then should, be updated
    @Test
    public void updatePromptFromTheServer() throws Exception {
        ApiServer.User jude = user("jude");
        try {
            // A mandatory update: the dialog cannot be cancelled and has no negative button, and
            // its positive button opens the apk URL, finishes sign-in and stores no account.
            server.setUpdate("https://boast.test/app.apk", true);
            SignInActivity signIn = submitSignIn(jude, null);
            await(() -> signIn.getString(R.string.version_dialog_message_mandatory).equals(latestMessage()));
            AlertDialog required = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shadowOf(required).isCancelable());
            assertEquals(View.GONE, required.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            required.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The button's follow-up is posted, so the looper runs before the started intent is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            // Read from the application's shadow, where this view intent is recorded.
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://boast.test/app.apk", open.getDataString());
            assertTrue(signIn.isFinishing());
            assertEquals(null, AppUtils.getUserAccount(app));

            // An optional update: the same user now signs in fully and the dialog shown can be
            // cancelled.
            server.setUpdate("https://boast.test/app.apk", false);
            LoginActivity login = SignInActivityTest.loginScreen();
            login.findViewById(R.id.textView_login).performClick();
            ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
            SignInActivity again = submitSignIn(jude, started.intent);
            await(again::isFinishing);
            SignInActivityTest.returnResult(login, started, again);
            assertEquals(jude.email, AppUtils.getUserAccount(app).name);
            assertEquals(again.getString(R.string.version_dialog_message_available), latestMessage());
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        } finally {
            // Cleared in finally, so later tests on the shared server get no update prompt.
            server.setUpdate(null, false);
        }
    }

    /**
     * A null intent starts the screen with none; the password typed is always "secret1".
     */
    private static SignInActivity submitSignIn(ApiServer.User user, Intent intent) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) signIn.findViewById(R.id.editText_sign_in_email)).setText(user.email);
        ((EditText) signIn.findViewById(R.id.editText_sign_in_password)).setText("secret1");
        signIn.findViewById(R.id.submit).performClick();
        return signIn;
    }

    // Job 16
    @Test
    public void unauthorizedCallLogsOutToTheSplash() throws Exception {
        ApiServer.User ivan = user("ivan");
        signIn(ivan, "secret1");
        BoastPreferences.getInstance(app).setUserId(ivan.id);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TextView name = home.findViewById(R.id.textView_name);
        await(() -> "ivan".equals(name.getText().toString()));

        // the password is changed elsewhere: the next call of the stream screen is refused
        // (the screen's own stream call is another issue's route: the screen's request is made here)
        ivan.password = "changed-elsewhere";
        // 300 ms lets the delayed fragment switch put the stream screen into content_frame before
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        BaseFragment stream = (BaseFragment) home.getFragmentManager().findFragmentById(R.id.content_frame);
        UserRequest.send(app, stream, ivan.id);
        // A refused call must both remove the account and finish home before the splash is
        // checked.
        await(() -> AppUtils.getUserAccount(app) == null && home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
