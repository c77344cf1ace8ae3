package com.zalnorex.bhost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Base of the app's tests: one stand-in API server for the whole run, the app pointed at it,
 * and the app's singletons emptied so that each test starts as a new process would.
 */
public abstract class AppTest {
    /**
     * Each listed class has its static, non-final fields cleared when they hold an instance of the
     * class itself or a Context; its other statics keep their values across tests.
     */
    private static final String[] SINGLETONS = {"util.ImageDisplayLauncher", "util.AppConfig",
            "notification.UnreadCountNotifier", "audio.DownloadManager", "audio.LinkFinder", "media.VlcPlayer",
            "media.LocalFilePlayer", "media.AudioPlayer", "preferences.PreferencesSync",
            "preferences.BoastPreferences", "AppInitializer", "sync.SyncHelper"};
    /** The app's background work (requests, loads), queued here and run by the test on the main thread. */
    private static final Queue<Runnable> TASKS = new ConcurrentLinkedQueue<>();
    protected static ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Started once per run on a port the system picks (0); every later test reuses this server
        // and the users made on it.
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty(AppConfig.API_URL_PROPERTY, server.baseUrl());
        }
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.zalnorex.bhost." + name);
            for (Field field : type.getDeclaredFields()) {
                // A field counts as state when its type is the class itself, which is the
                // singleton instance, or any Context, which belongs to an earlier test's
                // application.
                boolean holdsState = field.getType() == type || Context.class.isAssignableFrom(field.getType());
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && holdsState) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Cleared before the executor is replaced, so no task from an earlier test runs in this
        // one.
        TASKS.clear();
        // AsyncTask work is queued in TASKS rather than run, so a test decides when each task runs
        // and on which thread.
        ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
        app = RuntimeEnvironment.getApplication();
        // the host plays any sound the app gives it, in one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a process start creates the app's content provider on the main thread before anything runs
        app.getContentResolver().query(UserColumns.userUri, null, null, null, null).close();
    }

    /** Empties the profile cache, which outlives the test as the process would not; work left undone is dropped. */
    @After
    public void clearCaches() {
        TASKS.clear();
        UserProfile.clearCache();
    }

    /** Runs the app's background work and hands its answers on, until none is left. */
    protected static void settle() {
        // Ends only when both the queue is empty and the main looper is idle; await idles the
        // looper before its first check, so posted results are handed on.
        await(() -> TASKS.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Taps the row of {@code list} whose {@code column} holds {@code id}, as a finger would: a disabled row takes no tap. */
    protected static boolean tap(ListView list, String column, long id) {
        for (int i = 0; i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            if (row.getLong(row.getColumnIndex(column)) == id) {
                // A matching but disabled row returns false and gets no click; an id found in no
                // row fails the test rather than returning false.
                return list.getAdapter().isEnabled(i) && shadowOf(list).performItemClick(i);
            }
        }
        throw new AssertionError("no row " + id);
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
        // The account type must be the app's own; userId goes into the account data as a string,
        // and the preference is set to the same id.
        AccountManager.get(app).addAccountExplicitly(new Account(user.email, "com.zalnorex.bhost.useraccount"), password, data);
        BoastPreferences.getInstance(app).setUserId(user.id);
    }

    /** Starts the app as {@code user}, signed in: the splash screen opens the home screen. */
    protected HomeActivity home(ApiServer.User user) {
        signIn(user, "secret1");
        // setup() runs the splash through resume; its next started intent is the route to the home
        // screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Runs the app's background work a task at a time until {@code done} holds: checked as each task ends, as the
     * screen may be drawn then, and again once the main thread has handed its answer on. Work that never ends fails.
     */
    protected static void await(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idle();
        Runnable task;
        // At most 500 tasks run per call, so work that keeps queueing more ends in the assertion
        // below instead of hanging; an empty queue also ends the loop.
        for (int run = 0; !done.getAsBoolean() && run < 500 && (task = TASKS.poll()) != null; run++) {
            task.run();
            if (!done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue("the app's work ended before it held", done.getAsBoolean());
    }
}
