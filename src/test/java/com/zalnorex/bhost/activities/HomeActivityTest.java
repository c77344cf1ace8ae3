package com.zalnorex.bhost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.fragments.AllBoastFragment;
import com.zalnorex.bhost.fragments.BoastStreamFragment;
import com.zalnorex.bhost.fragments.GroupsFragment;
import com.zalnorex.bhost.fragments.MyFavoritesFragment;
import com.zalnorex.bhost.fragments.MyNetworkFragment;
import com.zalnorex.bhost.fragments.PrivateStreamEmptyFragment;
import com.zalnorex.bhost.fragments.RecordFragment;
import com.zalnorex.bhost.fragments.StreamsFragment;
import com.zalnorex.bhost.fragments.SuggestionsFragment;
import com.zalnorex.bhost.preferences.BoastPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {

    /**
     * Kept in a field so follow() and shown() act on the same activity, including the one that
     * replaces it after recreate().
     */
    private ActivityController<HomeActivity> controller;

    /** Hands the intent the screen started back to it (singleTop) and lets the delayed fragment switch run. */
    private Fragment follow(Intent started) {
        controller.newIntent(started);
        return shown();
    }

    private Fragment shown() {
        // 300 ms of main-looper time lets the delayed fragment switch run before background work
        // settles; the fragment returned is whatever holds content_frame then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        return controller.get().getFragmentManager().findFragmentById(R.id.content_frame);
    }

    // Jobs 17-22
    @Test
    public void drawerSwitchesScreensAndBackReturnsToMyStream() throws Exception {
        ApiServer.User erin = user("erin");
        erin.saySomething = "loud and proud";
        signIn(erin, "secret1");
        BoastPreferences.getInstance(app).setUserId(erin.id);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        HomeActivity home = controller.get();
        assertTrue(shown() instanceof MyNetworkFragment);
        assertEquals(home.getString(R.string.menu_title_my_stream), home.getTitle().toString());

        // the header shows the user fetched from the server; the name opens the profile
        TextView name = home.findViewById(R.id.textView_name);
        await(() -> "erin".equals(name.getText().toString()));
        assertEquals("loud and proud", ((TextView) home.findViewById(R.id.textView_subtitle)).getText().toString());
        name.performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals("com.zalnorex.boast.ACTION_PROFILE", profile.getAction());
        assertEquals(erin.id, profile.getLongExtra("boasterId", 0));
        home.findViewById(R.id.imageButton_search).performClick();
        assertEquals("com.zalnorex.boast.ACTION_GLOBAL_SEARCH", shadowOf(home).getNextStartedActivity().getAction());

        ListView menu = home.findViewById(android.R.id.list);
        Class<?>[] screens = {MyNetworkFragment.class, AllBoastFragment.class, PrivateStreamEmptyFragment.class,
                GroupsFragment.class, MyFavoritesFragment.class, StreamsFragment.class, SuggestionsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // Menu row 0 is not one of the screens, so screens[i] sits at position i + 1; the
            // array order must match the menu's rows.
            menu.performItemClick(null, i + 1, 0);
            Intent started = shadowOf(home).getNextStartedActivity();
            // Each item restarts home with extraClearStack, and follow() hands that intent back to
            // the same activity.
            assertTrue(started.getBooleanExtra("extraClearStack", false));
            assertEquals(screens[i], follow(started).getClass());
        }

        // back from a screen other than home shows My stream again
        home.onBackPressed();
        Fragment back = shown();
        assertTrue(back instanceof BoastStreamFragment);
        assertEquals(home.getString(R.string.menu_title_my_stream), home.getTitle().toString());

        // turned once its stream is stale, the screen fetches it again with no false "no data"
        BoastPreferences.getInstance(app).prefs.edit().putLong("7", 0).apply();
        // recreate() replaces the activity, so home is read again from the controller.
        controller.recreate();
        home = controller.get();
        shown();
        assertNotEquals(home.getString(R.string.details_boast_no_data), ShadowToast.getTextOfLatestToast());

        // the notifications item opens the right drawer, the home button the left one in its place
        shadowOf(home).clickMenuItem(R.id.menu_notification);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.END));
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.END));

        // ACTION_FINISH delivered as a new intent must finish the screen.
        follow(new Intent(home, HomeActivity.class).setAction("com.zalnorex.boast.ACTION_FINISH"));
        assertTrue(home.isFinishing());
    }

    // Jobs 17 and 42: a record action that starts the home screen opens the studio
    @Test
    public void recordActionStartsHomeWithTheStudio() throws Exception {
        signIn(user("rita"), "secret1");
        Intent record = new Intent(app, HomeActivity.class).setAction("com.zalnorex.boast.ACTION_RECORD_BOAST");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, record).setup().get();
        // The studio lives in its own container, not content_frame, and is active and visible with
        // no tap.
        RecordFragment studio = (RecordFragment) home.getFragmentManager().findFragmentById(R.id.fast_recorder_boast);
        assertTrue(studio.isActive);
        assertEquals(View.VISIBLE, studio.getView().getVisibility());
    }
}
