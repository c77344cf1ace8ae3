package com.zalnorex.bhost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.Configuration2;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Base of the app's tests: one stand-in API server for the whole run, the app pointed at it,
 * and the app's singletons emptied so that each test starts as a new process would.
 */
public abstract class AppTest {
    private static final String[] SINGLETONS = {"util.ImageDisplayLauncher", "util.Configuration2",
            "notification.UnreadCountNotifier", "audio.DownloadManager", "audio.LinkFinder", "media.VlcPlayer",
            "media.LocalFilePlayer", "media.AudioPlayer", "preferences.PreferencesSync",
            "preferences.BoastPreferences", "AppInitializer", "sync.SyncHelper"};
    protected static ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty(Configuration2.API_URL_PROPERTY, server.baseUrl());
        }
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.zalnorex.bhost." + name);
            for (Field field : type.getDeclaredFields()) {
                boolean holdsState = field.getType() == type || Context.class.isAssignableFrom(field.getType());
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && holdsState) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        // the host plays any sound the app gives it, in one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a process start creates the app's content provider on the main thread before anything runs
        app.getContentResolver().query(UserColumns.userUri, null, null, null, null).close();
    }

    /** Empties the profile cache, which outlives the test as the process would not. */
    @After
    public void clearCaches() throws InterruptedException {
        // requests still running answer before the next test starts
        settle();
        UserProfile.clearCache();
    }

    /** Waits until no request or load runs or waits, and their answers are handed on. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            awaitWrites();
            shadowOf(Looper.getMainLooper()).idle();
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }

    /**
     * Waits until no request or load runs or waits, the main thread held meanwhile: the app forgets a cached profile
     * just before it writes the new one, and a row the screen reads in between would be cached as it was.
     */
    protected static void awaitWrites() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** A user the server knows, with the password "secret1". */
    protected ApiServer.User user(String name) {
        ApiServer.User user = server.newUser(name, name + "@boast.test");
        user.password = "secret1";
        return user;
    }

    /** Stores the account of {@code user} as the app's sign-in does. */
    protected void signIn(ApiServer.User user, String password) {
        Bundle data = new Bundle();
        data.putString("email", user.email);
        data.putString("userId", Long.toString(user.id));
        AccountManager.get(app).addAccountExplicitly(new Account(user.email, "com.zalnorex.bhost.useraccount"), password, data);
        BoastPreferences.getInstance(app).setUserId(user.id);
    }

    /** Starts the app as {@code user}, signed in: the splash screen opens the home screen. */
    protected HomeActivity home(ApiServer.User user) {
        signIn(user, "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Runs the main looper until {@code done} holds, as the app's background requests answer. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
