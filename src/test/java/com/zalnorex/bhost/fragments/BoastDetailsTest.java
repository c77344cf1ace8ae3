package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.EchoActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.ImageDisplayActivity;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

import standin.ApiServer;

/** A boast's details, its brags and what the viewer does with it. */
@RunWith(RobolectricTestRunner.class)
public class BoastDetailsTest extends ScreenTest {
    <T> T shown() {
        // Idling 300 ms lets delayed main-looper posts run before settling. The cast is unchecked,
        // so a wrong type fails only where the caller assigns it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        return (T) controller.get().getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks the view {@code id} of the cell of {@code status} in the list shown and returns the intent it starts. */
    Intent clickCell(ApiServer.Status status, int id) {
        BoastStreamFragment list = shown();
        // The adapter may have no cursor yet while the stream loads.
        await(() -> list.adapter.getCursor() != null && list.adapter.getCount() > 0);
        // The loop does not stop at the first match: every row with that bhostId is clicked, and
        // only the next started intent is returned.
        for (int i = 0; i < list.adapter.getCount(); i++) {
            Cursor row = (Cursor) list.adapter.getItem(i);
            if (row.getLong(row.getColumnIndex("bhostId")) == status.id) {
                list.adapter.getView(i, null, list.listView).findViewById(id).performClick();
            }
        }
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    BoastDetailsContentFragment open(ApiServer.Status status) {
        // The intent started by the click is fed back to home, as if the system had delivered it.
        controller.newIntent(clickCell(status, R.id.boast_next));
        BoastDetailsFragment details = shown();
        // A second idle lets the details fragment's own posts run.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> details.detailsFragment.boast != null);
        return details.detailsFragment;
    }

    /**
     * Header rows are subtracted, so the count covers brag rows only.
     */
    static int brags(BoastDetailsContentFragment details) {
        ListView listView = (ListView) details.getView().findViewById(R.id.listView_details_brags);
        return listView.getAdapter().getCount() - listView.getHeaderViewsCount();
    }

    int count(android.net.Uri uri, String where) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, where, null, null)) {
            return cursor.getCount();
        }
    }

    /** Long-presses brag {@code index} and picks {@code itemId} in its context menu. */
    static void longPress(BoastDetailsContentFragment details, int index, int itemId) {
        ListView listView = (ListView) details.getView().findViewById(R.id.listView_details_brags);
        // index counts brags only. The header count is added for the list position, and the first
        // visible position is taken off because the list holds only visible children.
        int position = index + listView.getHeaderViewsCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        listView.showContextMenuForChild(listView.getChildAt(position - listView.getFirstVisiblePosition()));
        // Under Robolectric the context menu comes up as an alert dialog whose items are
        // MenuItems.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // Fails the test when itemId is not in the menu.
        throw new AssertionError("no such item");
    }

    // Jobs 38, 49, 50
    @Test
    public void detailsWithBragsAndCellActions() throws Exception {
        ApiServer.User alice = user("alice38");
        ApiServer.User bob = user("bob38");
        alice.following.add(bob.id);
        ApiServer.Status gone = server.newStatus(bob, "gone soon");
        ApiServer.Status boast = server.newStatus(bob, "bob boast");
        boast.image = server.baseUrl() + "media/0/original";
        ApiServer.Group group = new ApiServer.Group();
        // The group id is derived from Bob's id, so Bob id 5 gives 9000005.
        group.id = 9000000 + bob.id;
        group.name = "club";
        server.groups.put(group.id, group);
        boast.groupId = group.id;
        // Twelve brags: the first page shows 10, and show_previous loads the other 2, then hides
        // itself.
        for (int i = 1; i <= 12; i++) {
            server.newStatus(alice, "brag " + i).parentId = boast.id;
        }
        signedHome(alice);

        assertEquals(bob.id, clickCell(boast, R.id.imageView_avatar).getLongExtra("boasterId", -1));
        assertEquals(group.id, clickCell(boast, R.id.linearLayout_group).getLongExtra("groupId", -1));
        Intent photo = clickCell(boast, R.id.imageView_photo);
        assertEquals(ImageDisplayActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(boast.image, photo.getStringExtra("imageUrl"));

        BoastDetailsContentFragment details = open(boast);
        await(() -> brags(details) == 10);
        View previous = details.getView().findViewById(R.id.show_previous);
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        await(() -> brags(details) == 12);
        assertEquals(View.GONE, previous.getVisibility());

        // a boast the server has deleted leaves the list
        server.statuses.remove(gone.id);
        // Clearing the stack back to the network list makes the deleted boast's cell clickable
        // again.
        controller.newIntent(new Intent("com.zalnorex.boast.ACTION_MY_NETWORK").putExtra("extraClearStack", true));
        controller.newIntent(clickCell(gone, R.id.boast_next));
        shown();
        // Opening a boast the server no longer holds removes its cached row.
        await(() -> count(BhostSourceColumns.bhostSourceUri, "bhostId = " + gone.id) == 0);
    }

    // Jobs 51, 52, 53, 54, 55, 56
    @Test
    public void boastActions() throws Exception {
        ApiServer.User alice = user("alice51");
        ApiServer.User bob = user("bob51"), carol = user("carol52"), dave = user("dave52");
        alice.following.add(bob.id);
        carol.following.add(alice.id);
        dave.following.add(alice.id);
        ApiServer.Status own = server.newStatus(alice, "alice boast");
        ApiServer.Status boast = server.newStatus(bob, "bob boast");
        HomeActivity home = signedHome(alice);
        BoastDetailsContentFragment details = open(boast);

        shadowOf(home).clickMenuItem(R.id.action_save);
        // Saving must set both the local favorite flag and the server's savedBy. Unsaving clears
        // both.
        await(() -> BhostItem.loadById(app, boast.id).favorite && boast.savedBy.contains(alice.id));
        shadowOf(home).clickMenuItem(R.id.action_unsave);
        await(() -> !BhostItem.loadById(app, boast.id).favorite && boast.savedBy.isEmpty());

        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "s/" + boast.id));

        BoasterProfileFragmentTest.choose(home, R.id.action_report);
        await(() -> boast.reportedBy.contains(alice.id));

        BoasterProfileFragmentTest.choose(home, R.id.action_block);
        // Blocking sets bit 0x20 of the stored userType and adds Bob to the blacklist. Unblocking
        // clears both.
        await(() -> (UserProfile.loadById(app, bob.id).userType & 0x20) != 0 && alice.blacklist.contains(bob.id));
        BoasterProfileFragmentTest.choose(home, R.id.action_unblock);
        await(() -> (UserProfile.loadById(app, bob.id).userType & 0x20) == 0 && alice.blacklist.isEmpty());

        // an echo to two chosen followers
        details.getView().findViewById(R.id.imageButton_detail_echo).performClick();
        EchoActivity echo = Robolectric.buildActivity(EchoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView offered = echo.findViewById(android.R.id.list);
        // Only Carol and Dave follow Alice, so they are the two followers offered.
        await(() -> offered.getCount() == 2);
        assertTrue(tap(offered, "_id", carol.id) && tap(offered, "_id", dave.id));
        echo.findViewById(R.id.submit).performClick();
        await(echo::isFinishing);
        // One echo to two followers counts once and makes a single status addressed to both of
        // them.
        assertEquals(1, boast.echoCount);
        assertTrue(server.statuses.values().stream().anyMatch(s -> s.recipients.equals(Set.of(carol.id, dave.id))));

        // Goes back to the network list before opening Alice's own boast.
        controller.newIntent(new Intent("com.zalnorex.boast.ACTION_MY_NETWORK").putExtra("extraClearStack", true));
        open(own);
        BoasterProfileFragmentTest.choose(home, R.id.action_delete);
        await(() -> BhostItem.loadById(app, own.id) == null);
        assertFalse(server.statuses.containsKey(own.id));
    }

    // Jobs 50, 53, 56: a boast whose boaster's profile isn't stored (the account is gone from the server)
    @Test
    public void boastOfUnstoredBoaster() throws Exception {
        ApiServer.User alice = user("alice38e"), bob = user("bob38e");
        ApiServer.Status boast = server.newStatus(bob, "bob boast");
        // The boast is addressed to Alice, so it reaches her list even though she does not follow
        // Bob.
        boast.recipients.add(alice.id);
        // Bob is removed before Alice signs in, so his profile is never stored.
        server.users.remove(bob.id);
        HomeActivity home = signedHome(alice);
        BoastDetailsContentFragment details = open(boast);
        assertNull(UserProfile.loadById(app, bob.id));

        details.getView().findViewById(R.id.imageView_avatar).performClick();
        // With no stored profile, tapping the avatar starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        details.getView().findViewById(R.id.imageButton_detail_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "s/" + boast.id));
        shadowOf(home).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        // Block is hidden while there is no profile to block.
        assertFalse(shadowOf(home).getOptionsMenu().findItem(R.id.action_block).isVisible());
    }

    // Job 57
    @Test
    public void bragContextMenu() throws Exception {
        ApiServer.User alice = user("alice57");
        ApiServer.User bob = user("bob57");
        alice.following.add(bob.id);
        ApiServer.Status boast = server.newStatus(bob, "bob boast");
        ApiServer.Status bobBrag = server.newStatus(bob, "bob brag");
        bobBrag.parentId = boast.id;
        ApiServer.Status myBrag = server.newStatus(alice, "alice brag");
        myBrag.parentId = boast.id;
        signedHome(alice);
        BoastDetailsContentFragment details = open(boast);
        // Index 0 is Bob's brag and index 1 is Alice's, as the report and delete steps below rely
        // on.
        await(() -> brags(details) == 2);

        longPress(details, 0, R.id.report_brag);
        await(() -> bobBrag.reportedBy.contains(alice.id));
        longPress(details, 0, R.id.block_brag);
        await(() -> (UserProfile.loadById(app, bob.id).userType & 0x20) != 0);
        longPress(details, 0, R.id.unblock_brag);
        await(() -> !alice.blacklist.contains(bob.id) && (UserProfile.loadById(app, bob.id).userType & 0x20) == 0);
        longPress(details, 1, R.id.delete_brag);
        await(() -> brags(details) == 1);
        assertFalse(server.statuses.containsKey(myBrag.id));
    }
}
