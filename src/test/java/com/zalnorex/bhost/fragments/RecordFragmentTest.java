package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.BoasterPickerActivity;
import com.zalnorex.bhost.activities.CropActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.ImageDisplayActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.api.request.GroupStatusesRequests;
import com.zalnorex.bhost.api.request.NetworkStreamRequests;
import com.zalnorex.bhost.api.request.ProfileStreamRequests;
import com.zalnorex.bhost.audio.VoiceRecorder;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.BoastGroupColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.util.HashUtil;
import com.zalnorex.bhost.util.ImageDisplayLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.ApiServer;
import uk.co.senab.photoview.PhotoViewAttacher;

/** The recording studio: record, attach, post. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest extends AppTest {
    private ActivityController<HomeActivity> home;

    /** Home signed in as {@code user}, its controller kept to hand it the floating button's intents. */
    private HomeActivity openHome(ApiServer.User user) {
        // The splash screen signs in and starts the home screen; its intent carries what a real
        // start would.
        signIn(user, "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        await(() -> UserProfile.loadById(app, user.id) != null);
        return home.get();
    }

    /** Clicks the floating button and delivers its intent to the home screen, as the system does. */
    private RecordFragment openStudio() {
        ArrayList<View> found = new ArrayList<>();
        // The floating button is found by its content description.
        home.get().findViewById(android.R.id.content).findViewsWithText(found, "record", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.newIntent(intent);
        idle(1);
        settle();
        // The studio sits in its own frame, not in the content frame.
        return (RecordFragment) home.get().getFragmentManager().findFragmentById(R.id.fast_recorder_boast);
    }

    /** Records through the studio's button; the host's microphone gives {@code sound}. */
    static void record(RecordFragment studio, byte[] sound) throws Exception {
        View rec = studio.getView().findViewById(R.id.button_rec);
        rec.performClick();
        idle(2); // the start sound plays, then the recorder starts
        Thread.sleep(1000); // the counter shows the recorder's own time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The shadow recorder writes nothing, so the test writes the sound where it was told to,
        // before the second click stops recording.
        MediaRecorder mic = (MediaRecorder) get(get(studio, "recorder"), "recorder");
        String output = ((ShadowMediaRecorder) Shadow.extract(mic)).getOutputPath();
        Files.write(new File(output).toPath(), sound);
        rec.performClick();
    }

    /** A private field of the app: where the device's parts are. */
    private static Object get(Object owner, String name) {
        try {
            // Only the owner's own class is searched, not its superclasses; a missing field fails
            // the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Answers the studio's question. */
    private static void answer(int button) {
        idle(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(1);
    }

    private static ApiServer.Status latest() {
        // The status with the highest id is taken as the last one posted.
        return server.statuses.get(Collections.max(server.statuses.keySet()));
    }

    /**
     * Counts the local rows tying a boast to one stream's URL.
     */
    private int sourceRows(String source, long bhostId) {
        try (Cursor c = app.getContentResolver().query(BhostSourceColumns.bhostSourceUri, null,
                "source=? AND bhostId=?", new String[]{source, Long.toString(bhostId)}, null)) {
            return c.getCount();
        }
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void recordAndPostBoast() throws Exception { // Job 42
        ApiServer.User me = user("poster42"), fan = user("fan42"), shy = user("shy42");
        fan.following.add(me.id);
        shy.following.add(me.id);
        // A follower who turned boasts off can't be picked as a recipient.
        shy.preferences.put("user_bhost_my_stream", false);
        openHome(me);
        Location here = new Location("network");
        // A last known location lets the studio look up a place; the host geocoder answers Lyon.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", here);
        RecordFragment studio = openStudio();
        View view = studio.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.record_interface).getVisibility());
        record(studio, "sound42".getBytes());
        assertFalse(((TextView) view.findViewById(R.id.textView_position)).getText().toString().startsWith("00:"));
        // listening back: Play plays the recording, a second tap pauses it
        View play = view.findViewById(R.id.button_play);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = (MediaPlayer) get(get(studio, "recorder"), "player");
        assertTrue(((Checkable) play).isChecked() && player.isPlaying());
        play.performClick();
        assertFalse(((Checkable) play).isChecked() || player.isPlaying());

        EditText description = view.findViewById(R.id.editText_description);
        description.setText("my first boast");
        // The counter shows characters left: "my first boast" is 14, and 14 + 126 = 140.
        assertEquals("126", ((TextView) view.findViewById(R.id.textView_counter)).getText().toString());
        view.findViewById(R.id.switch_private_boast).performClick();

        // recipients: a follower who takes boasts; one who does not can't be picked
        ViewGroup recipients = (ViewGroup) ((ViewGroup) view.findViewById(R.id.participant_list)).getChildAt(0);
        recipients.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home.get()).getNextStartedActivityForResult();
        // The studio starts the picker with this request code.
        assertEquals(1327, pick.requestCode);
        BoasterPickerActivity picker = Robolectric.buildActivity(BoasterPickerActivity.class, pick.intent).setup().get();
        ListView offered = picker.findViewById(R.id.list_view_picker_results);
        // Both followers are offered, even the one who takes no boasts.
        await(() -> offered.getCount() == 2);
        assertFalse(tap(offered, "contentID", shy.id));
        assertEquals(app.getString(R.string.error_picker_no_boast), ShadowToast.getTextOfLatestToast());
        assertTrue(tap(offered, "contentID", fan.id));
        picker.getActionBar().getCustomView().findViewById(R.id.submit).performClick();
        // The picker's result is handed back by hand, as the system would.
        shadowOf(home.get()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        view.findViewById(R.id.button_studio_submit).performClick();
        await(() -> !studio.isActive);
        assertEquals(app.getString(R.string.boast_sent), ShadowToast.getTextOfLatestToast());
        ApiServer.Status posted = latest();
        assertEquals(me.id, posted.userId);
        assertEquals("my first boast", posted.description);
        // Comes from HostGeocoder, whatever the location.
        assertEquals("Lyon, France", posted.place);
        assertTrue(posted.isPrivate && posted.recipients.contains(fan.id) && !posted.recipients.contains(shy.id));
        // The server serves back the exact bytes written as the recording.
        try (InputStream in = new URL(posted.audio).openStream()) {
            assertEquals("sound42", new String(in.readAllBytes()));
        }
        // The boast is stored once under the network stream and once under the author's profile
        // stream.
        assertEquals(1, sourceRows(NetworkStreamRequests.networkStreamUrl(), posted.id));
        assertEquals(1, sourceRows(ProfileStreamRequests.profileStreamUrl(me.id), posted.id));
    }

    @Test
    public void postGroupBoast() throws Exception { // Job 43, and job 42's question when nothing was recorded
        ApiServer.User me = user("member43");
        ApiServer.Group group = new ApiServer.Group();
        group.id = 4300;
        group.name = "Singers";
        // The user is not yet a member of this group, so the first post is refused.
        server.groups.put(group.id, group);
        openHome(me);
        // what the group's screen leaves: its row, and the floating button set on it
        ContentValues row = new ContentValues();
        row.put("_id", group.id);
        row.put("name", group.name);
        row.put("image", "null"); // a group without picture, as the sync stores it
        app.getContentResolver().insert(BoastGroupColumns.boastGroupUri, row);
        // Group boasts start from the floating button, not from a recorder screen.
        home.get().setFloatingButtonAction("com.zalnorex.boast.ACTION_RECORD_GROUP_BOAST", group.id);

        RecordFragment studio = openStudio();
        View view = studio.getView();
        assertEquals("Singers", ((TextView) view.findViewById(R.id.text_group_for_boast)).getText().toString());
        ((EditText) view.findViewById(R.id.editText_description)).setText("hello group");
        View submit = view.findViewById(R.id.button_studio_submit);
        submit.performClick();
        // With nothing recorded the studio asks before sending; the negative answer keeps it open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(studio.isActive);
        submit.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The server refuses a non-member, and the studio stays open.
        await(() -> app.getString(R.string.studio_error_group_boast_forbidden).equals(ShadowToast.getTextOfLatestToast()));

        group.states.put(me.id, "member");
        submit.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !studio.isActive);
        assertEquals(app.getString(R.string.group_boast_sent, "Singers"), ShadowToast.getTextOfLatestToast());
        ApiServer.Status posted = latest();
        assertEquals(group.id, (long) posted.groupId);
        // A group boast has no recipients and, with nothing recorded, no audio.
        assertTrue(posted.recipients.isEmpty());
        assertNull(posted.audio);
        assertEquals(1, sourceRows(GroupStatusesRequests.groupStatusesUrl(group.id), posted.id));
    }

    @Test
    public void postBragUnderBoast() throws Exception { // Job 44
        openHome(user("bragger44"));
        RecordFragment studio = openStudio();
        ((EditText) studio.getView().findViewById(R.id.editText_description)).setText("brag on this");
        studio.getView().findViewById(R.id.button_studio_submit).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !studio.isActive);
        long boastId = latest().id;

        // the boast's screen sets the floating button on it
        home.get().setFloatingButtonAction("com.zalnorex.boast.ACTION_RECORD_BRAG", boastId);
        // The same studio fragment comes back, so studio still points to it.
        openStudio();
        // A brag can't be made private.
        assertEquals(View.GONE, studio.getView().findViewById(R.id.switch_private_boast).getVisibility());
        record(studio, "brag44".getBytes());
        studio.getView().findViewById(R.id.button_studio_submit).performClick();
        await(() -> !studio.isActive);
        assertEquals("The brag has successfully been sent.", ShadowToast.getTextOfLatestToast());
        ApiServer.Status brag = latest();
        assertEquals(boastId, (long) brag.parentId);
        // The local copy ties the brag to its boast too.
        assertEquals(boastId, (long) BhostItem.loadById(app, brag.id).relatedId);

        server.statuses.remove(boastId); // deleted meanwhile: the brag can't go
        openStudio();
        record(studio, "late".getBytes());
        studio.getView().findViewById(R.id.button_studio_submit).performClick();
        await(() -> app.getString(R.string.error_brag_boast_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(studio.isActive);
        // sent again and left before the answer: the refusal finds no screen, and nothing breaks
        studio.getView().findViewById(R.id.button_studio_submit).performClick();
        // Destroyed before the refusal arrives; settle lets it arrive with no screen.
        home.pause().stop().destroy();
        settle();
    }

    @Test
    public void leaveOrDiscardStudio() throws Exception { // Job 45
        openHome(user("leaver45"));
        RecordFragment studio = openStudio();
        // Tapping above the recorder closes the studio without a question when nothing is
        // recorded.
        studio.getView().findViewById(R.id.view_above_recorder).performClick();
        idle(1);
        assertFalse(studio.isActive);

        openStudio();
        record(studio, "discard me".getBytes());
        File sound = ((VoiceRecorder) get(studio, "recorder")).getRecordingFile();
        home.get().onBackPressed();
        // Cancelling the discard keeps both the studio and the recording file; confirming removes
        // both.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(studio.isActive && sound.exists());
        home.get().onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(studio.isActive || sound.exists());

        // sent, and the screen left before the answer: nothing breaks
        openStudio();
        ((EditText) studio.getView().findViewById(R.id.editText_description)).setText("gone");
        studio.getView().findViewById(R.id.button_studio_submit).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Left before the answer, yet the post still reaches the server.
        home.pause().stop().destroy();
        settle();
        assertEquals("gone", latest().description);
    }

    @Test
    @Config(shadows = HostIoBridge.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachCropRemovePicture() throws Exception { // Jobs 46, 109, 110
        openHome(user("painter46"));
        RecordFragment studio = openStudio();
        View addPhoto = studio.getView().findViewById(R.id.imageButton_add_photo);
        View submit = studio.getView().findViewById(R.id.button_studio_submit);
        // from the gallery: the host hands back the picture's URI
        File gallery = new File(app.getCacheDir(), "host_gallery.jpg");
        writeJpeg(gallery, Color.RED);
        ShadowActivity.IntentForResult pick = choose(home.get(), addPhoto, R.string.image_picker_context_photo);
        // Gallery picks use request code 1, camera shots 2, the crop screen 0.
        assertEquals(1, pick.requestCode);
        shadowOf(home.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        crop();
        // A picture alone is enough to post: no recording or description is set.
        assertTrue(home.get().pictureFile.length() > 0 && submit.isEnabled());
        choose(home.get(), addPhoto, R.string.image_picker_context_remove_photo);
        assertNull(home.get().pictureFile);
        assertFalse(submit.isEnabled());

        // from the camera: the host writes the picture where the intent asks
        pick = choose(home.get(), addPhoto, R.string.image_picker_context_camera);
        assertEquals(2, pick.requestCode);
        // The camera writes where EXTRA_OUTPUT points, and its result carries no data.
        writeJpeg(new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        shadowOf(home.get()).receiveResult(pick.intent, Activity.RESULT_OK, null);
        crop();
        submit.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !studio.isActive);
        ApiServer.Status posted = latest();
        try (InputStream in = new URL(posted.image).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertTrue(served.getWidth() > 0);
        }

        // the picture full screen, from the boast's row in My network
        ListView list = home.get().findViewById(R.id.bhost_listview_new);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.imageView_photo).performClick();
        // The viewer is started from the application.
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(posted.image, show.getStringExtra(ImageDisplayLauncher.EXTRA_IMAGE_URL));
        ImageDisplayActivity viewer = Robolectric.buildActivity(ImageDisplayActivity.class, show).setup().get();
        // Waits up to 30 s of real time: Picasso loads on its own threads, so both the looper and
        // the clock must move.
        for (long end = System.nanoTime() + 30_000_000_000L; get(viewer, "photoViewAttacher") == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso loads on its own threads, batches its answers
            Thread.sleep(20);
        }
        ((PhotoViewAttacher) get(viewer, "photoViewAttacher")).onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(viewer.isFinishing());
    }

    /** Opens the picture button's menu and chooses {@code title}; returns what {@code host} started. */
    static ShadowActivity.IntentForResult choose(Activity host, View button, int title) {
        button.performClick();
        idle(1);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (host.getString(title).equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                // The menu is clicked by position, with no view; every item bearing the title is
                // clicked.
                menu.performItemClick(null, i, i);
            }
        }
        idle(1);
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** The crop screen the picture goes through: kept as framed. */
    private void crop() {
        ShadowActivity.IntentForResult crop = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(0, crop.requestCode);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        activity.findViewById(R.id.submit).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The crop's result goes back with no data.
        shadowOf(home.get()).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle(1);
    }

    /** Takes a picture with the host's camera from {@code button}'s menu; when {@code cropped}, the crop screen keeps it as framed. */
    static void takePicture(Activity host, View button, int color, boolean cropped) throws Exception {
        ShadowActivity.IntentForResult camera = choose(host, button, R.string.image_picker_context_camera);
        writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
        if (cropped) {
            ShadowActivity.IntentForResult toCrop = shadowOf(host).getNextStartedActivityForResult();
            CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
            crop.findViewById(R.id.submit).performClick();
            await(crop::isFinishing);
            shadowOf(host).receiveResult(toCrop.intent, Activity.RESULT_OK, null);
        }
    }

    static void writeJpeg(File file, int color) throws Exception {
        // A 64 by 48 picture of one colour, stored as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void playBoastAndBrag() throws Exception { // Job 48
        ApiServer.User me = user("player48");
        openHome(me);
        RecordFragment studio = openStudio();
        record(studio, "sound48".getBytes());
        studio.getView().findViewById(R.id.button_studio_submit).performClick();
        await(() -> !studio.isActive);
        ApiServer.Status posted = latest();

        ListView list = home.get().findViewById(R.id.bhost_listview_new);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Boast rows start after the headers; the id passed along is 0.
        int header = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(header, null, list), header, 0);
        AudioPlayer player = AudioPlayer.getInstance(app);
        await(player::isPlaying);
        assertEquals(PlaybackState.STATE_PLAY, player.getState(posted.id));
        // The cached audio is named by the MD5 of its URL, in the Music folder.
        File cached = new File(app.getExternalFilesDir("Music"), HashUtil.md5OfString(posted.audio));
        await(cached::exists);
        assertEquals("sound48", new String(Files.readAllBytes(cached.toPath())));
        try (Cursor c = app.getContentResolver().query(BhostSourceColumns.bhostSourceUri, null, "bhostId=?",
                new String[]{Long.toString(posted.id)}, null)) {
            while (c.moveToNext()) {
                // Playing a boast marks it read in every stream that holds it.
                assertEquals(1, c.getInt(c.getColumnIndex("is_read")));
            }
        }
        // 400 ms of looper time moves the playback position past 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(player.getCurrentPosition() > 0);
        // A second click on the playing row stops it.
        list.performItemClick(list.getAdapter().getView(header, null, list), header, 0);
        assertFalse(player.isPlaying());
        assertEquals(PlaybackState.STATE_STOP, player.getState(posted.id));

        // a brag under it, played from the boast's details
        home.get().setFloatingButtonAction("com.zalnorex.boast.ACTION_RECORD_BRAG", posted.id);
        openStudio();
        record(studio, "brag48".getBytes());
        studio.getView().findViewById(R.id.button_studio_submit).performClick();
        await(() -> !studio.isActive);
        ApiServer.Status brag = latest();
        list.getAdapter().getView(header, null, list).findViewById(R.id.boast_next).performClick();
        // The details screen opens through an intent handed back to the home screen.
        home.newIntent(shadowOf(home.get()).getNextStartedActivity());
        idle(1);
        ListView brags = home.get().findViewById(R.id.listView_details_brags);
        // Waits for a brag row beyond the headers.
        await(() -> brags.getAdapter() != null && brags.getAdapter().getCount() > brags.getHeaderViewsCount());
        int row = brags.getHeaderViewsCount();
        brags.performItemClick(brags.getAdapter().getView(row, null, brags), row, 0);
        await(player::isPlaying);
        assertEquals(PlaybackState.STATE_PLAY, player.getState(brag.id));
        File bragCached = new File(app.getExternalFilesDir("Music"), HashUtil.md5OfString(brag.audio));
        await(bragCached::exists);
        assertEquals("brag48", new String(Files.readAllBytes(bragCached.toPath())));
    }

    /** The host closes a picture's file without reaching into java.io, which Java 17 keeps closed to it. */
    @Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
    public static class HostIoBridge {
        @Implementation
        protected static void closeAndSignalBlockedThreads(FileDescriptor fd) throws IOException {
            // Opening the descriptor as a stream and closing it closes the descriptor.
            new FileInputStream(fd).close();
        }
    }

    /** The host's geocoder: every place is in Lyon. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.FRANCE);
            address.setLocality("Lyon");
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }
}
