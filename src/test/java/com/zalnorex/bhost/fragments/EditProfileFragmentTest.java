package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Button;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.EditProfileActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import standin.ApiServer;

/** Editing one's own profile, and deleting one's account. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest extends PeopleTest {

    /** The edit screen, opened from one's own profile's menu. */
    EditProfileActivity edit(ApiServer.User me) {
        HomeActivity home = homeOf(me);
        open(home, new Intent("com.zalnorex.boast.ACTION_PROFILE").putExtra("boasterId", me.id));
        shadowOf(home).clickMenuItem(R.id.action_edit);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The edit item must start the edit screen itself; anything else fails here rather than
        // while building.
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the very intent the menu started, so the extras the profile screen put in
        // reach the edit screen.
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
    }

    // Job 64
    @Test
    public void savesEditedProfile() throws Exception {
        ApiServer.User me = user("editme");
        me.saySomething = "old words";
        // Removed below, so only that it ends as null matters.
        me.audioSignature = "http://127.0.0.1/old.3gp";
        EditProfileActivity activity = edit(me);
        EditProfileFragment form = activity.editFragment;
        assertEquals("editme", form.nameInput.getText().toString());
        assertEquals("old words", form.saySomethingInput.getText().toString());
        form.nameInput.setText("editedme");
        form.saySomethingInput.setText("new words");
        form.locationInput.setText("Lyon");
        activity.findViewById(R.id.birthdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May. The field then reads 17/05/1990 and the
        // server gets 17-05-1990.
        date.updateDate(1990, 4, 17);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("17/05/1990", form.birthdateView.getText().toString());
        // the signature's context menu: remove
        form.onContextItemSelected(new RoboMenuItem(R.id.ctx_menu_remove_signature));
        activity.findViewById(R.id.submit).performClick();
        // Saving is asynchronous. The screen finishing is the sign it is done, so the checks below
        // must wait for it.
        await(activity::isFinishing);
        assertEquals("editedme", me.username);
        assertEquals("new words", me.saySomething);
        assertEquals("Lyon", me.location);
        assertNull(me.audioSignature);
        // Sent with dashes, day first, unlike the slashes shown in the form.
        assertEquals("17-05-1990", me.birthday);
        // The saved words must also come back through UserProfile, not only sit on the server's
        // user.
        assertEquals("new words", UserProfile.loadById(app, me.id).saySomething);
    }

    // Job 64: a signature left as it is stays
    @Test
    public void keepsUntouchedSignature() throws Exception {
        ApiServer.User me = user("keepme");
        // On the test server, so the URL points at something the app can fetch.
        me.audioSignature = server.baseUrl() + "kept.3gp";
        EditProfileActivity activity = edit(me);
        activity.editFragment.saySomethingInput.setText("still me");
        activity.findViewById(R.id.submit).performClick();
        await(activity::isFinishing);
        assertEquals("still me", me.saySomething);
        // The same URL means the untouched signature was neither cleared nor sent again.
        assertEquals(server.baseUrl() + "kept.3gp", me.audioSignature);
    }

    // Job 64: the avatar and the banner from the camera, the signature recorded in the studio
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesCameraPicturesAndRecordedSignature() throws Exception {
        ApiServer.User me = user("studiome");
        EditProfileActivity activity = edit(me);
        // The last argument says whether a crop step follows: the avatar is cropped, the banner is
        // not.
        RecordFragmentTest.takePicture(activity, activity.findViewById(R.id.imageButton_add_avatar), Color.RED, true);
        assertTrue(activity.editFragment.avatarChanged);
        RecordFragmentTest.takePicture(activity, activity.findViewById(R.id.imageButton_add_banner), Color.BLUE, false);
        assertTrue(activity.editFragment.bannerChanged);

        activity.findViewById(R.id.linearLayout_audio_signature).performClick();
        RecordFragment studio = (RecordFragment) activity.getFragmentManager().findFragmentById(R.id.fast_recorder_boast);
        // Known bytes, so the upload can be read back and compared after saving.
        RecordFragmentTest.record(studio, "my signature".getBytes());
        studio.getView().findViewById(R.id.button_studio_submit).performClick();
        assertTrue(activity.editFragment.hasSignature);
        activity.findViewById(R.id.submit).performClick();
        await(activity::isFinishing);
        try (InputStream in = new URL(me.audioSignature).openStream()) {
            assertEquals("my signature", new String(in.readAllBytes()));
        }
        for (String picture : new String[]{me.avatar, me.background}) {
            try (InputStream in = new URL(picture).openStream()) {
                // Each picture must decode as an image. The native graphics mode lets real bitmaps
                // be written and read.
                assertTrue(BitmapFactory.decodeStream(in).getWidth() > 0);
            }
        }
    }

    // Job 65
    @Test
    public void deletesAccountAndUndoesIt() throws Exception {
        ApiServer.User me = user("deleteme");
        EditProfileActivity activity = edit(me);
        Button delete = (Button) activity.findViewById(R.id.button_delete_account);
        delete.performClick();
        // Deleting marks the account on the server and turns the button into its undo. Both must
        // show before the next click.
        await(() -> me.deletedAt != null && delete.getText().toString().equals(activity.getString(R.string.profile_cancel_delete)));
        delete.performClick();
        await(() -> delete.getText().toString().equals(activity.getString(R.string.profile_delete_account)));
        assertNull(me.deletedAt);

        // signed out elsewhere: the refusal lets the screen go, and the app starts afresh in a task of its own
        me.password = "changed";
        delete.performClick();
        // The refusal comes back asynchronously, so this waits until some screen is started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // No progress dialog may be left showing over the screen that is let go.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
