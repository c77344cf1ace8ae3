package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.media.LocalFilePlayer;
import com.zalnorex.bhost.widgets.CheckableButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import standin.ApiServer;

/** A boaster's profile: its header, stream and links, following, sharing, reporting and blocking. */
@RunWith(RobolectricTestRunner.class)
public class BoasterProfileFragmentTest extends PeopleTest {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The options menu as the home screen builds it now. */
    static Menu menu(HomeActivity home) {
        // A fresh menu is built each call, so item visibility reflects the current state. The
        // panel view is passed as null.
        RoboMenu menu = new RoboMenu(home);
        home.onCreatePanelMenu(0, menu);
        home.onPreparePanel(0, null, menu);
        return menu;
    }

    /** Chooses {@code itemId} in the options menu and confirms the dialog it shows. */
    static void choose(HomeActivity home, int itemId) {
        // Assumes the item opens a confirmation dialog, and presses its positive button.
        shadowOf(home).clickMenuItem(itemId);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // Jobs 36 and 67
    @Test
    public void suggestsBoastersToFollow() throws Exception {
        ApiServer.User me = user("suggestme"), bob = user("suggestbob");
        HomeActivity home = homeOf(me);
        SuggestionsFragment suggestions = (SuggestionsFragment) open(home, new Intent("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION"));
        button(suggestions.listView, "suggestbob", R.id.button_follow).performClick();
        // Following must update both the server and Bob's stored row.
        await(() -> me.following.contains(bob.id) && stored(bob, "following") == 1);
    }

    // Jobs 37 and 58
    @Test
    public void showsProfileWithStreamSignatureAndLinks() throws Exception {
        ApiServer.User me = user("profileme"), bob = user("profilebob"), carol = user("profilecarol");
        bob.saySomething = "I boast";
        bob.location = "Paris";
        bob.audioSignature = "http://127.0.0.1/signature.3gp";
        carol.following.add(bob.id);
        server.newStatus(bob, "bob's boast");
        HomeActivity home = homeOf(me);
        BoasterProfileFragment profile = profile(home, bob);
        View header = profile.getView();
        await(() -> "I boast".equals(text(header, R.id.textview_say_something)));
        assertEquals("Paris", text(header, R.id.textView_age_and_address));
        // Carol's follow is counted, and the text reads "1 followers" exactly.
        assertEquals("1 followers", text(header, R.id.textView_followers));
        await(() -> profile.listView.getAdapter().getCount() > 1);
        // Opening the profile must not start any other screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        CheckableButton play = (CheckableButton) header.findViewById(R.id.button_play_signature);
        await(() -> LocalFilePlayer.getInstance(app).prepared);
        play.performClick();
        assertTrue(play.isChecked() && LocalFilePlayer.getInstance(app).isPlaying());

        // The view names are resolved with getIdentifier. Each one must start the action with that
        // suffix under "com.zalnorex.boast.", carrying Bob's id.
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
        // The floating button is found by its content description "record".
        home.getWindow().getDecorView().findViewsWithText(fab, "record", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        fab.get(0).performClick();
        Intent record = shadowOf(home).getNextStartedActivity();
        assertEquals("com.zalnorex.boast.ACTION_RECORD_BOAST", record.getAction());
        assertEquals(bob.id, record.getLongExtra("boasterId", -1));
    }

    // Jobs 59 and 60
    @Test
    public void followsAndUnfollowsFromProfile() throws Exception {
        ApiServer.User me = user("followme"), bob = user("followbob");
        HomeActivity home = homeOf(me);
        View header = profile(home, bob).getView();
        Button follow = (Button) header.findViewById(R.id.button_follow_user);
        follow.performClick();
        // Waits for Bob's stored following value to reach 1 before checking the header.
        rowChanged(bob, "following", 1);
        await(() -> "1 followers".equals(text(header, R.id.textView_followers)));
        assertTrue(me.following.contains(bob.id));
        assertEquals("Unfollow", follow.getText().toString());
        assertEquals(1, stored(me, "followingCount"));

        // Unfollowing asks for confirmation, while following does not.
        follow.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rowChanged(bob, "following", 0);
        await(() -> "0 followers".equals(text(header, R.id.textView_followers)));
        assertFalse(me.following.contains(bob.id));
        assertEquals("Follow", follow.getText().toString());
        assertEquals(0, stored(me, "followingCount"));
    }

    // Job 61
    @Test
    public void sharesProfileWithChosenUsers() throws Exception {
        ApiServer.User me = user("shareme"), bob = user("sharebob"), carol = user("sharecarol");
        HomeActivity home = homeOf(me);
        profile(home, bob);
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals("actionShare", picker.getAction());
        // Chosen ids go back as a set under selectedBoastersIds. Each chosen user should get a
        // user_share notification.
        Intent picked = new Intent().putExtra("selectedBoastersIds", new LinkedHashSet<>(Arrays.asList(carol.id)));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, picked);
        await(() -> server.notifications.values().stream().anyMatch(n -> n.userId == carol.id && "user_share".equals(n.type)));
    }

    // Job 62
    @Test
    public void reportsUser() throws Exception {
        ApiServer.User me = user("reportme"), bob = user("reportbob");
        HomeActivity home = homeOf(me);
        profile(home, bob);
        choose(home, R.id.action_report);
        await(() -> bob.reportedBy.contains(me.id));
    }

    // Job 63
    @Test
    public void blocksAndUnblocksFromProfile() throws Exception {
        ApiServer.User me = user("blockme"), bob = user("blockbob");
        HomeActivity home = homeOf(me);
        profile(home, bob);
        // Block and unblock are never visible together.
        assertTrue(menu(home).findItem(R.id.action_block).isVisible());
        assertFalse(menu(home).findItem(R.id.action_unblock).isVisible());
        choose(home, R.id.action_block);
        // Blocking sets bit 32 of Bob's stored userType. Unblocking clears it.
        rowChanged(bob, "userType&32", 32);
        await(() -> me.blacklist.contains(bob.id) && menu(home).findItem(R.id.action_unblock).isVisible());
        assertFalse(menu(home).findItem(R.id.action_block).isVisible());

        choose(home, R.id.action_unblock);
        rowChanged(bob, "userType&32", 0);
        await(() -> !me.blacklist.contains(bob.id) && menu(home).findItem(R.id.action_block).isVisible());
        assertFalse(menu(home).findItem(R.id.action_unblock).isVisible());
    }
}
