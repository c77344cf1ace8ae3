package com.zalnorex.bhost.gcm;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.zalnorex.bhost.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** Job 94: the home screen registers the device for push. */
@RunWith(RobolectricTestRunner.class)
public class GcmClientTest extends AppTest {

    // Job 94
    @Test
    public void homeRegistersDevice() throws Exception {
        ApiServer.User alice = user("alice94");
        home(alice);
        // Waits until the server holds exactly one device for the user.
        await(() -> alice.devices.size() == 1);
        // The id kept in the default preferences must be the one the server holds.
        String id = PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", null);
        assertEquals(id, alice.devices.iterator().next());
    }
}
