package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.UserColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiServer;

/** The followers and following tabs of a boaster. */
@RunWith(RobolectricTestRunner.class)
public class RelationshipFragmentTest extends PeopleTest {

    /** The tab of {@code type} in the relationship screen opened by the profile's {@code link}. */
    static <T extends RelationshipsFragment> T tab(HomeActivity home, View header, int link, Class<T> type) {
        // The link starts a new activity, and its intent is shown as a screen inside the running
        // home.
        header.findViewById(link).performClick();
        RelationshipFragment relationships = (RelationshipFragment) open(home, shadowOf(home).getNextStartedActivity());
        // The tabs are child fragments of the relationship screen. The first one of the wanted
        // class is returned.
        for (Fragment fragment : relationships.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // This fails here rather than returning null, so a missing tab never shows up later as a
        // NullPointerException.
        throw new AssertionError("no tab " + type);
    }

    // Jobs 41 and 66
    @Test
    public void listsFollowersAndFollowing() throws Exception {
        ApiServer.User me = user("listme"), bob = user("listbob"), carol = user("listcarol"), dave = user("listdave");
        // Carol follows bob and bob follows dave, so each of bob's lists holds exactly one row.
        carol.following.add(bob.id);
        bob.following.add(dave.id);
        HomeActivity home = homeOf(me);
        View header = profile(home, bob).getView();
        FollowersFragment followers = tab(home, header, R.id.textView_followers, FollowersFragment.class);
        // The follower list is stored under bob's id appended to the follower URI, not the
        // signed-in user's id.
        listChanged(ContentUris.withAppendedId(UserColumns.followerUri, bob.id), 1);
        row(followers.listView, "listcarol");
        assertEquals(1, followers.listView.getAdapter().getCount());
        FollowingFragment following = tab(home, header, R.id.textView_followings, FollowingFragment.class);
        listChanged(ContentUris.withAppendedId(UserColumns.followingUri, bob.id), 1);
        row(following.listView, "listdave");
        assertEquals(1, following.listView.getAdapter().getCount());
    }

    // Jobs 59 and 60, from a list: the row shows the new state as soon as it is stored
    @Test
    public void followsAndUnfollowsFromLists() throws Exception {
        ApiServer.User me = user("rowme"), bob = user("rowbob"), carol = user("rowcarol");
        carol.following.add(bob.id);
        HomeActivity home = homeOf(me);
        FollowersFragment followers = tab(home, profile(home, bob).getView(), R.id.textView_followers, FollowersFragment.class);
        listChanged(ContentUris.withAppendedId(UserColumns.followerUri, bob.id), 1);
        // The row's follow button turns into an unfollow button. Pressing it only opens a
        // confirmation dialog.
        button(followers.listView, "rowcarol", R.id.button_follow).performClick();
        button(followers.listView, "rowcarol", R.id.button_unfollow).performClick();
        // Until the dialog is confirmed, the follow stays in place on the server and in the stored
        // count.
        assertTrue(me.following.contains(carol.id));
        assertEquals(1, stored(me, "followingCount"));

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the unfollow is confirmed, the row offers the follow button again.
        button(followers.listView, "rowcarol", R.id.button_follow);
        assertFalse(me.following.contains(carol.id));
        assertEquals(0, stored(me, "followingCount"));

        // the user leaves the list before the answer to a follow arrives: the follow is still stored
        button(followers.listView, "rowcarol", R.id.button_follow).performClick();
        // Clearing the stack removes the list while the follow request is still pending.
        open(home, new Intent("com.zalnorex.boast.ACTION_MY_NETWORK").putExtra("extraClearStack", true));
        await(() -> me.following.contains(carol.id) && stored(me, "followingCount") == 1);
    }

    // Job 66: one's own empty following list leads to the suggested boasters
    @Test
    public void emptyFollowingLeadsToSuggestions() throws Exception {
        ApiServer.User me = user("lonelyme");
        HomeActivity home = homeOf(me);
        BoasterProfileFragment profile = (BoasterProfileFragment) open(home,
                new Intent("com.zalnorex.boast.ACTION_PROFILE").putExtra("boasterId", me.id));
        FollowingFragment following = tab(home, profile.getView(), R.id.textView_followings, FollowingFragment.class);
        View link = following.getView().findViewById(R.id.textview_show_suggestion);
        // The suggestion link shows only once the list is known to be empty, so the test waits for
        // it.
        await(() -> link.isShown());
        link.performClick();
        assertTrue(open(home, shadowOf(home).getNextStartedActivity()) instanceof SuggestionsFragment);
    }
}
