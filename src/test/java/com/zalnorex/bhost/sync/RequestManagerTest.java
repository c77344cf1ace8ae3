package com.zalnorex.bhost.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.api.request.UserRequest;
import com.zalnorex.bhost.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** Jobs 1 and 5: the configured base URL and the request pipeline. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest extends AppTest {

    /**
     * Keeps the last callback; status 0 means no callback yet, and success is recorded as 200.
     */
    static class Recorder implements RequestCallback {
        int type;
        int status;

        @Override
        public void onRequestSuccess(int type, Object result) {
            this.type = type;
            this.status = 200;
        }

        @Override
        public void onRequestError(int type, int status, Object body, Object payload) {
            this.type = type;
            this.status = status;
        }
    }

    @Test
    public void fetchedUserIsStoredAndCallbackCalled() throws Exception {
        ApiServer.User alice = user("alice");
        alice.saySomething = "hi there";
        signIn(alice, "secret1");
        Recorder callback = new Recorder();

        UserRequest.send(app, callback, alice.id);
        await(() -> callback.status != 0);

        assertEquals(200, callback.status);
        assertEquals(20000000, callback.type);
        // The fetched user is also stored locally, where loadById finds it.
        assertEquals("hi there", UserProfile.loadById(app, alice.id).saySomething);
    }

    @Test
    public void unauthorizedAndOfflineRequestsFail() throws Exception {
        ApiServer.User bob = user("bob");
        // A wrong password makes the server answer 401.
        signIn(bob, "wrong");
        Recorder callback = new Recorder();
        UserRequest.send(app, callback, bob.id);
        await(() -> callback.status != 0);
        assertEquals(401, callback.status);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        UserRequest.send(app, offline, bob.id);
        // Checked without waiting: offline, the callback has already run when send returns.
        assertEquals(10012, offline.status);
    }
}
