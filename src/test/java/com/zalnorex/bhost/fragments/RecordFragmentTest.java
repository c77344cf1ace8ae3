package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.BoasterPickerActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.api.request.NetworkStreamRequests;
import com.zalnorex.bhost.api.request.ProfileStreamRequests;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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

/** The recording studio: record, attach, post. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest extends AppTest {
    private ActivityController<HomeActivity> home;

    /** Home signed in as {@code user}, its controller kept to hand it the floating button's intents. */
    private HomeActivity openHome(ApiServer.User user) throws InterruptedException {
        signIn(user, "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        await(() -> UserProfile.loadById(app, user.id) != null);
        return home.get();
    }

    /** Clicks the floating button and delivers its intent to the home screen, as the system does. */
    private RecordFragment openStudio() {
        ArrayList<View> found = new ArrayList<>();
        home.get().findViewById(android.R.id.content).findViewsWithText(found, "record", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.newIntent(intent);
        idle(1);
        return (RecordFragment) home.get().getFragmentManager().findFragmentById(R.id.fast_recorder_boast);
    }

    /** Records through the studio's button; the host's microphone gives {@code sound}. */
    private void record(RecordFragment studio, byte[] sound) throws Exception {
        View rec = studio.getView().findViewById(R.id.button_rec);
        rec.performClick();
        idle(2); // the start sound plays, then the recorder starts
        Thread.sleep(1000); // the counter shows the recorder's own time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MediaRecorder mic = (MediaRecorder) field(field(studio, "recorder"), "recorder");
        String output = ((ShadowMediaRecorder) Shadow.extract(mic)).getOutputPath();
        Files.write(new File(output).toPath(), sound);
        rec.performClick();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int sourceRows(String source, long bhostId) {
        try (Cursor c = app.getContentResolver().query(BhostSourceColumns.bhostSourceUri, null,
                "source=? AND bhostId=?", new String[]{source, Long.toString(bhostId)}, null)) {
            return c.getCount();
        }
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void recordAndPostBoast() throws Exception { // Job 42
        ApiServer.User me = user("poster42");
        openHome(me);
        Location here = new Location("network");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", here);
        RecordFragment studio = openStudio();
        View view = studio.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.record_interface).getVisibility());
        record(studio, "sound42".getBytes());
        assertFalse(((TextView) view.findViewById(R.id.textView_position)).getText().toString().startsWith("00:"));

        EditText description = view.findViewById(R.id.editText_description);
        description.setText("my first boast");
        assertEquals("126", ((TextView) view.findViewById(R.id.textView_counter)).getText().toString());
        view.findViewById(R.id.switch_private_boast).performClick();

        // recipients: the picker's "all followers"
        ViewGroup recipients = (ViewGroup) ((ViewGroup) view.findViewById(R.id.participant_list)).getChildAt(0);
        recipients.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(1327, pick.requestCode);
        BoasterPickerActivity picker = Robolectric.buildActivity(BoasterPickerActivity.class, pick.intent).setup().get();
        ((Checkable) picker.findViewById(R.id.switch_all_followers)).setChecked(true);
        picker.getActionBar().getCustomView().findViewById(R.id.submit).performClick();
        shadowOf(home.get()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        view.findViewById(R.id.button_studio_submit).performClick();
        await(() -> !studio.isActive);
        assertEquals(app.getString(R.string.boast_sent), ShadowToast.getTextOfLatestToast());
        ApiServer.Status posted = server.statuses.get(Collections.max(server.statuses.keySet()));
        assertEquals(me.id, posted.userId);
        assertEquals("my first boast", posted.description);
        assertEquals("Lyon, France", posted.place);
        assertTrue(posted.isPrivate && posted.allConnections);
        try (InputStream in = new URL(posted.audio).openStream()) {
            assertEquals("sound42", new String(in.readAllBytes()));
        }
        assertEquals(1, sourceRows(NetworkStreamRequests.networkStreamUrl(), posted.id));
        assertEquals(1, sourceRows(ProfileStreamRequests.profileStreamUrl(me.id), posted.id));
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
