package com.zalnorex.bhost.activities.authentication;

import static com.zalnorex.bhost.activities.authentication.SignInActivityTest.loginScreen;
import static com.zalnorex.bhost.activities.authentication.SignInActivityTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.CropActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.setting.TutorialActivity;
import com.zalnorex.bhost.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.ApiServer;

/**
 * The camera, crop, step-two and tutorial screens are built by hand from the intents each step
 * records, so each result has to be handed back with returnResult in the same order the app
 * started them.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest extends AppTest {

    // Jobs 9 and 10
    @Test
    public void signUpWithAvatarShowsTutorialThenHome() throws Exception {
        // erin is on the server before sign-up starts, so submitting that name later has to
        // produce the "already used" toast.
        user("erin");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.button_sign_up).performClick();
        IntentForResult toStep1 = shadowOf(login).getNextStartedActivityForResult();
        SignUpFirstStepActivity step1 = Robolectric.buildActivity(SignUpFirstStepActivity.class, toStep1.intent).setup().get();

        EditText username = step1.findViewById(R.id.editText_sign_up_username);
        // Three characters, one under the four-character minimum, so the field shows the length
        // error.
        username.setText("fra");
        step1.findViewById(R.id.submit).performClick();
        assertEquals(step1.getString(R.string.your_username_must_contains_a_minimum_of_4_characters), username.getError().toString());
        username.setText("erin");
        step1.findViewById(R.id.submit).performClick();
        await(() -> step1.getString(R.string.login_username_already_used).equals(ShadowToast.getTextOfLatestToast()));

        // the avatar: the camera writes its picture where it is asked to, then the picture is cropped square
        step1.onContextItemSelected(new RoboMenuItem(1));
        IntentForResult camera = shadowOf(step1).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 400x300 JPEG is written to the path the camera intent named. It is not square, so the
        // crop step has something to square.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        returnResult(step1, camera, Activity.RESULT_OK);
        IntentForResult toCrop = shadowOf(step1).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        // With "aspect" set to true, the crop is asked for a square result.
        assertEquals(true, toCrop.intent.getBooleanExtra("aspect", false));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.submit).performClick();
        await(crop::isFinishing);
        // This is SignInActivityTest's overload, which passes back the finished crop screen's
        // result. The int overload below sends no data.
        SignInActivityTest.returnResult(step1, toCrop, crop);

        username.setText("frank");
        step1.findViewById(R.id.submit).performClick();
        // Submitting an unused name starts step two only later, so wait until the started intent
        // is there.
        await(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        IntentForResult toStep2 = shadowOf(step1).getNextStartedActivityForResult();
        SignUpSecondStepActivity step2 = Robolectric.buildActivity(SignUpSecondStepActivity.class, toStep2.intent).setup().get();
        ((EditText) step2.findViewById(R.id.editText_sign_up_email)).setText("Frank@Mail.Boast-Test.example");
        ((EditText) step2.findViewById(R.id.editText_sign_up_password)).setText("secret9");
        ((EditText) step2.findViewById(R.id.editText_sign_up_confirm_password)).setText("secret9");
        ((CheckBox) step2.findViewById(R.id.checkBox_sign_up_accept_tc)).setChecked(true);
        step2.findViewById(R.id.submit).performClick();
        await(step2::isFinishing);
        // Frank is made on the server by step two's submit, before step one ever sees step two's
        // result.
        ApiServer.User frank = server.users.values().stream().filter(u -> "frank".equals(u.username)).findFirst().get();
        assertEquals("secret9", frank.password);
        assertNotNull(frank.avatar);

        // Results go back up in reverse order: step two's result makes step one start the
        // tutorial, the tutorial's result finishes step one, and step one's result lets the login
        // screen start home.
        SignInActivityTest.returnResult(step1, toStep2, step2);
        IntentForResult toTutorial = shadowOf(step1).getNextStartedActivityForResult();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, toTutorial.intent).setup().get();
        tutorial.findViewById(R.id.button_ok).performClick();
        SignInActivityTest.returnResult(step1, toTutorial, tutorial);
        assertEquals(true, step1.isFinishing());
        SignInActivityTest.returnResult(login, toStep1, step1);

        // The account is named by the e-mail exactly as typed, with its case kept.
        Account account = AppUtils.getUserAccount(app);
        assertEquals("Frank@Mail.Boast-Test.example", account.name);
        assertEquals(String.valueOf(frank.id), AccountManager.get(app).getUserData(account, "userId"));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends only a result code and no data intent. This is enough for the camera, whose picture is
     * already at EXTRA_OUTPUT.
     */
    private static void returnResult(Activity parent, IntentForResult started, int code) {
        shadowOf(parent).receiveResult(started.intent, code, null);
    }
}
