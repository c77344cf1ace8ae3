package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.media.LocalFilePlayer;
import com.zalnorex.bhost.widgets.CheckableButton;
import com.zalnorex.bhost.preferences.BoastPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BoasterProfileFragmentTest extends AppTest {

    /** Hands {@code intent} to the home screen as the system would and returns the screen it shows. */
    static android.app.Fragment open(HomeActivity home, Intent intent) {
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The home screen of {@code user}, signed in as SignInActivity leaves it, once the drawer has the user's row. */
    HomeActivity homeOf(ApiServer.User user) throws InterruptedException {
        BoastPreferences.getInstance(app).setUserId(user.id);
        HomeActivity home = home(user);
        await(() -> UserProfile.loadById(app, user.id) != null);
        return home;
    }

    /** The row of {@code list} showing {@code name}, once loaded. */
    static View row(ListView list, String name) throws InterruptedException {
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View view = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) view.findViewById(R.id.textView_name)).getText().toString())) {
                    found[0] = view;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // Jobs 36 and 67
    @Test
    public void suggestsBoastersToFollow() throws Exception {
        ApiServer.User me = user("suggestme"), bob = user("suggestbob");
        HomeActivity home = homeOf(me);
        SuggestionsFragment suggestions = (SuggestionsFragment) open(home, new Intent("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION"));
        row(suggestions.listView, "suggestbob").findViewById(R.id.button_follow).performClick();
        await(() -> me.following.contains(bob.id));
        await(() -> UserProfile.loadById(app, bob.id).following);
        assertEquals(View.VISIBLE, row(suggestions.listView, "suggestbob").findViewById(R.id.button_unfollow).getVisibility());
    }

    // Jobs 37 and 58
    @Test
    public void showsProfileFromSuggestions() throws Exception {
        ApiServer.User me = user("profileme"), bob = user("profilebob"), carol = user("profilecarol");
        bob.saySomething = "I boast";
        bob.location = "Paris";
        bob.audioSignature = "http://127.0.0.1/signature.3gp";
        carol.following.add(bob.id);
        server.newStatus(bob, "bob's boast");
        HomeActivity home = homeOf(me);
        SuggestionsFragment suggestions = (SuggestionsFragment) open(home, new Intent("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION"));
        ListView list = suggestions.listView;
        row(list, "profilebob");
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == bob.id) position = i;
        }
        shadowOf(list).performItemClick(position);
        Intent next = shadowOf(home).getNextStartedActivity();
        BoasterProfileFragment profile = (BoasterProfileFragment) open(home, next);
        View header = profile.getView();
        await(() -> "I boast".equals(((TextView) header.findViewById(R.id.textview_say_something)).getText().toString()));
        assertEquals("profilebob", ((TextView) header.findViewById(R.id.textview_username)).getText().toString());
        assertEquals("Paris", ((TextView) header.findViewById(R.id.textView_age_and_address)).getText().toString());
        assertEquals("1 followers", ((TextView) header.findViewById(R.id.textView_followers)).getText().toString());
        await(() -> profile.listView.getAdapter().getCount() > 1);
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // the signature plays on a click once loaded
        CheckableButton play = (CheckableButton) header.findViewById(R.id.button_play_signature);
        await(() -> LocalFilePlayer.getInstance(app).prepared);
        play.performClick();
        assertTrue(play.isChecked() && LocalFilePlayer.getInstance(app).isPlaying());

        String[][] links = {{"textView_followers", "ACTION_FOLLOWER"}, {"textView_followings", "ACTION_FOLLOWING"},
                {"textView_groups", "ACTION_PROFILE_GROUPS"}, {"button_show_gallery", "ACTION_SHOW_BOASTER_GALLERY"}};
        for (String[] link : links) {
            header.findViewById(app.getResources().getIdentifier(link[0], "id", app.getPackageName())).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals("com.zalnorex.boast." + link[1], intent.getAction());
            assertEquals(bob.id, intent.getLongExtra("boasterId", -1));
        }
        // the floating button records a boast to this boaster
        ArrayList<View> fab = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(fab, "record", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        fab.get(0).performClick();
        Intent record = shadowOf(home).getNextStartedActivity();
        assertEquals("com.zalnorex.boast.ACTION_RECORD_BOAST", record.getAction());
        assertEquals(bob.id, record.getLongExtra("boasterId", -1));
    }
}
