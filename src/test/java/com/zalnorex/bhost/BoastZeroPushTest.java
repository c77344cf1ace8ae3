package com.zalnorex.bhost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.preferences.BoastPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiServer;

/** Job 95: a push shows a status-bar notification, only when signed in. */
@RunWith(RobolectricTestRunner.class)
public class BoastZeroPushTest extends AppTest {

    /** The host delivers a push to the receiver and runs the service it starts. */
    private void push() throws Exception {
        // Sent explicitly to the receiver class; the message is checked as the content text, and
        // the id 42 in json comes back as notification_id on the tap intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, BoastZeroPushBroadcastReceiver.class)
                .putExtra("title", "Boast").putExtra("message", "bob boasted you").putExtra("json", "{\"id\":42}");
        app.sendBroadcast(push);
        // The wait is on the service intent, not a fixed number of steps; peek leaves it in place
        // for getNextStartedService.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // Built from the started intent; startCommand(0, 1) means no flags and start id 1.
        BoastZeroPushIntentService service = Robolectric.buildService(BoastZeroPushIntentService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // the service handles the push on a thread of its own
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    // Job 95
    @Test
    public void pushShowsNotificationOnlyWhenSignedIn() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push();
        // Nothing is signed in yet, so this push must leave no notification.
        assertEquals(0, shadowOf(manager).size());

        ApiServer.User alice = user("alice95");
        signIn(alice, "secret1");
        BoastPreferences.getInstance(app).setUserId(alice.id);
        push();
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The sound Uri below is built from R.raw.notification, so its id is pinned first.
        assertEquals(0x7f060001, R.raw.notification);
        assertEquals(Uri.parse("android.resource://com.zalnorex.bhost/" + R.raw.notification), notification.sound);
        assertEquals("bob boasted you", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(42L, tap.getLongExtra("notification_id", 0));
    }
}
