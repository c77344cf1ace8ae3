package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.TrendingColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;

/** The home streams list what the server holds for them, newest first. */
@RunWith(RobolectricTestRunner.class)
public class BoastStreamsTest extends ScreenTest {

    /** Picks item {@code position} of the menu drawer and hands the started intent back to the home screen. */
    BoastStreamFragment menu(int position) {
        MenuFragment menu = (MenuFragment) controller.get().getFragmentManager().findFragmentById(R.id.left_drawer);
        // The view is null, and the position doubles as the row id.
        menu.getListView().performItemClick(null, position, position);
        // A drawer pick starts an activity. Its intent is handed back to home, where the fragment
        // is swapped.
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        return shown();
    }

    BoastStreamFragment shown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        return (BoastStreamFragment) controller.get().getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static List<String> rows(BoastStreamFragment list) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = list.adapter.getCursor();
        // The loop ends at the cursor's end, or at once when there is no cursor yet.
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
            rows.add(BhostItem.loadById(list.getActivity(), cursor.getLong(cursor.getColumnIndex("bhostId"))).description);
        }
        return rows;
    }

    static List<String> first(BoastStreamFragment list, int count) {
        // Rows arrive asynchronously, so wait until there are at least count of them.
        await(() -> rows(list).size() >= count);
        return rows(list).subList(0, count);
    }

    // Jobs 23, 24, 25, 26, 27
    @Test
    public void eachStreamListsItsBoasts() throws Exception {
        ApiServer.User alice = user("alice23");
        ApiServer.User bob = user("bob23");
        ApiServer.User carol = user("carol23");
        alice.following.add(bob.id);
        server.newStatus(bob, "bob public").echoCount = 2; // the most active, first in the trending bar
        server.newStatus(carol, "carol public").savedBy.add(alice.id);
        ApiServer.Status secret = server.newStatus(bob, "bob to alice");
        secret.isPrivate = true;
        secret.recipients.add(alice.id);
        server.newStatus(carol, "carol brag").parentId = secret.id;
        server.newStatus(alice, "alice own");
        signedHome(alice);

        BoastStreamFragment list = shown();
        assertEquals(MyNetworkFragment.class, list.getClass());
        // My network shows Alice's own boasts and those of people she follows, including Bob's
        // private one to her. Carol's boasts are not shown.
        assertEquals(Arrays.asList("alice own", "bob to alice", "bob public"), first(list, 3));

        list = menu(2);
        assertEquals(AllBoastFragment.class, list.getClass());
        // The All stream leaves out the private boast and the brag, newest first.
        assertEquals(Arrays.asList("alice own", "carol public", "bob public"), first(list, 3));
        await(() -> {
            try (Cursor trending = app.getContentResolver().query(TrendingColumns.trendingUri, null, null, null, null)) {
                return trending.moveToFirst() && trending.getString(trending.getColumnIndex("caption")).contains("bob public");
            }
        });

        list = menu(3);
        assertEquals(PrivateStreamEmptyFragment.class, list.getClass());
        assertEquals(Arrays.asList("bob to alice"), first(list, 1));

        list = menu(5);
        assertEquals(MyFavoritesFragment.class, list.getClass());
        assertEquals(Arrays.asList("carol public"), first(list, 1));

        controller.newIntent(new Intent("com.zalnorex.boast.ACTION_BOAST_TIPS"));
        list = shown();
        assertEquals(TrendingBoastListFragment.class, list.getClass());
        // Only Carol's boast is listed here. Bob's and Alice's own are not.
        assertEquals("carol public", first(list, 1).get(0));
        assertTrue(!rows(list).contains("bob public") && !rows(list).contains("alice own"));
    }

    // Job 47
    @Test
    public void pagingRefreshAndCache() throws Exception {
        ApiServer.User dan = user("dan47");
        for (int i = 1; i <= 12; i++) {
            server.newStatus(dan, "dan " + i);
        }
        signedHome(dan);
        BoastStreamFragment list = shown();
        assertEquals(Arrays.asList("dan 12", "dan 11"), first(list, 2));
        // The first page holds 10 of the 12 boasts.
        assertEquals(10, rows(list).size());

        ListView listView = list.listView;
        // With first visible row 5 and 6 rows visible, the view reaches 11, the total, so the next
        // page is fetched and yields rows 11 and 12.
        shadowOf(listView).getOnScrollListener().onScroll(listView, 5, 6, 11);
        assertEquals(Arrays.asList("dan 2", "dan 1"), first(list, 12).subList(10, 12));

        server.newStatus(dan, "dan 13");
        list = menu(1);
        // the list fetched under five minutes ago is not asked for again
        assertFalse(list.requestPending);
        assertEquals("dan 12", first(list, 1).get(0));

        // A refresh fetches even inside the five minutes, bringing dan 13 to the top.
        list.onRefreshStarted(list.getView());
        await(() -> "dan 13".equals(rows(shown()).get(0)));
    }
}
