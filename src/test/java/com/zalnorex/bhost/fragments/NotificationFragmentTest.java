package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.BoastGroupColumns;
import com.zalnorex.bhost.data.Notification;
import com.zalnorex.bhost.data.NotificationColumns;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.widgets.NotificationActionView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/** Jobs 89 to 93: the notifications drawer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest extends AppTest {
    private ApiServer.User alice;
    private ApiServer.User bob;
    private HomeActivity home;
    private ListView list;

    /**
     * Counts the notifications kept in the local store, not on the server; the clearing test waits
     * on this reaching 0.
     */
    private int rows() {
        Cursor cursor = app.getContentResolver().query(NotificationColumns.notificationUri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the server's record so the caller can shift its createdAt.
     */
    private ApiServer.Notification followedBy(ApiServer.User follower) throws JSONException {
        JSONObject user = new JSONObject().put("id", follower.id).put("username", follower.username);
        return server.notify(alice.id, "follow_you", new JSONObject().put("user", user));
    }

    /** Alice signed in, with {@code count} notifications, opens the notifications drawer. */
    private void openDrawer(String name, int follows, JSONObject... boasts) throws Exception {
        alice = user(name);
        bob = user(name + "Follower");
        for (int i = 0; i < follows; i++) {
            // Gives each follow its own time, older for earlier ones: with follows = 3 the offsets
            // are -3, -2 and -1, so the order is stable.
            followedBy(bob).createdAt -= follows - i;
        }
        for (JSONObject boast : boasts) {
            server.notify(alice.id, "bhost_receive", boast);
        }
        // The badge, the title and the list all count follows and boasts together.
        int count = follows + boasts.length;
        home = home(alice);
        // Waits until the sync has brought every notification in before the drawer opens, so the
        // first page is complete.
        await(() -> BoastPreferences.getInstance(app).getUnreadNotificationCount() == count);
        bell().performClick();
        list = home.findViewById(R.id.right_drawer).findViewById(android.R.id.list);
        // Position 0 is not a notification: rows start at 1. The first page holds at most 20, so
        // 25 notifications show 21 rows.
        await(() -> list.getCount() == 1 + Math.min(count, 20));
        // Lays the rows out so getChildAt finds them.
        shadowOf(list).populateItems();
    }

    private NotificationActionView bell() {
        return (NotificationActionView) shadowOf(home).getOptionsMenu().findItem(R.id.menu_notification).getActionView();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(R.id.right_drawer).findViewById(id)).getText().toString();
    }

    // Job 89
    @Test
    public void drawerListsNotificationsAndPages() throws Exception {
        openDrawer("alice89", 25);
        // The title counts all 25, though only 20 are listed yet.
        assertEquals("Notifications (25)", text(R.id.textView_notification_title));
        assertEquals("alice89Follower follows you", ((TextView) list.getChildAt(1).findViewById(R.id.textView_text)).getText().toString());

        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible 11 plus 10 visible reaches the total of 21, so the last row is on screen
        // and the next page loads; 26 is 1 plus all 25.
        scroll.onScroll(list, 11, 10, 21);
        await(() -> list.getCount() == 26);
    }

    // Job 89: notifications naming a user or group no longer stored (a deleted group, say)
    @Test
    public void drawerListsNotificationsOfUnstoredRows() throws Exception {
        alice = user("alice89m");
        ApiServer.User carol = user("carol89m"), dave = user("dave89m");
        JSONObject c = new JSONObject().put("id", carol.id).put("username", carol.username);
        JSONObject d = new JSONObject().put("id", dave.id).put("username", dave.username);
        // Group ids offset by the user's id differ from test to test; neither group is on the
        // server.
        JSONObject gone = new JSONObject().put("id", 9100000 + alice.id).put("name", "gone");
        JSONObject kept = new JSONObject().put("id", 9200000 + alice.id).put("name", "kept");
        JSONObject echoed = new JSONObject().put("id", server.newStatus(carol, "carol boast").id);
        JSONObject status = new JSONObject().put("id", server.newStatus(carol, "carol group boast").id);
        server.notify(alice.id, "echo_receive", new JSONObject().put("echoer", d).put("echoed", c).put("status", echoed));
        // The three types that name only a group, each naming the group about to be deleted.
        for (String type : new String[] {"group_accept_request", "group_invite", "group_become_member"}) {
            server.notify(alice.id, type, new JSONObject().put("group", gone));
        }
        server.notify(alice.id, "group_request_membership", new JSONObject().put("user", c).put("group", gone));
        server.notify(alice.id, "group_boast_receive", new JSONObject().put("user", c).put("group", gone).put("status", status));
        server.notify(alice.id, "group_share", new JSONObject().put("user_sharing", d).put("group", kept));
        server.notify(alice.id, "user_share", new JSONObject().put("user_sharing", d).put("user_shared", c));
        home = home(alice);
        // Eight notifications: one echo, three group-only, one request, one group boast and two
        // shares.
        await(() -> BoastPreferences.getInstance(app).getUnreadNotificationCount() == 8);
        bell().performClick();
        list = home.findViewById(R.id.right_drawer).findViewById(android.R.id.list);
        // One row before the eight notifications.
        await(() -> list.getCount() == 9);
        settle();

        // the group and the sharer go from the local store; rows shown afresh, as after a restart, name them no more
        app.getContentResolver().delete(BoastGroupColumns.boastGroupUri, "_id = " + gone.getLong("id"), null);
        app.getContentResolver().delete(UserColumns.userUri, "_id = " + dave.id, null);
        // Without this, the cached profile would still name the deleted user.
        UserProfile.clearCache();
        int errors = 0;
        for (int i = 1; i < 9; i++) {
            // A null convertView builds every row afresh from the store, as a restart would.
            View row = list.getAdapter().getView(i, null, list);
            String text = ((TextView) row.findViewById(R.id.textView_text)).getText().toString();
            errors += text.equals(home.getString(R.string.notification_error)) ? 1 : 0;
        }
        // Five notifications name the deleted group and three name the deleted user; five of the
        // eight rows show the error text.
        assertEquals(5, errors);
    }

    // Job 90
    @Test
    public void openingNotificationMarksItReadAndShowsProfile() throws Exception {
        openDrawer("alice90", 1);
        // The row's id is the notification's id, both in the local store and on the server.
        long id = list.getItemIdAtPosition(1);
        list.performItemClick(list.getChildAt(1), 1, id);
        // Read locally first, then checked on the server, which the app tells in turn.
        await(() -> Notification.getById(app, id).read);
        assertTrue(server.notifications.get(id).read);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals("com.zalnorex.boast.ACTION_PROFILE", profile.getAction());
        // A follow notification opens the follower's profile.
        assertEquals(bob.id, profile.getLongExtra("boasterId", 0));
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.END));
    }

    // Job 91
    @Test
    public void clearingDeletesAllNotifications() throws Exception {
        openDrawer("alice91", 2);
        home.findViewById(R.id.right_drawer).findViewById(R.id.button_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the local rows are counted here; the server side is checked next.
        await(() -> rows() == 0);
        for (ApiServer.Notification notification : server.notifications.values()) {
            // Other users' notifications may stay on the server; none of Alice's may.
            assertTrue(notification.userId != alice.id);
        }
    }

    // Job 92
    @Test
    public void privateTitleOpensPrivateStream() throws Exception {
        ApiServer.User carol = user("carol92");
        ApiServer.Status secret = server.newStatus(carol, "secret");
        // Marked private on the server before the notification points at it.
        secret.isPrivate = true;
        JSONObject sender = new JSONObject().put("id", carol.id).put("username", carol.username);
        openDrawer("alice92", 0, new JSONObject().put("user", sender).put("status", new JSONObject().put("id", secret.id)));
        assertEquals("Private (1)", text(R.id.textView_notification_private_title));
        home.findViewById(R.id.right_drawer).findViewById(R.id.textView_notification_private_title).performClick();
        assertEquals("com.zalnorex.boast.ACTION_PRIVATE_STREAM", shadowOf(home).getNextStartedActivity().getAction());
    }

    // Job 93
    @Test
    public void badgeFollowsUnreadCountHeaders() throws Exception {
        openDrawer("alice93", 2);
        // The bell's second child is the badge; opening one of the two unread notifications brings
        // it down to 1.
        assertEquals("2", ((TextView) bell().getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        await(() -> "1".equals(((TextView) bell().getChildAt(1)).getText().toString()));
    }
}
