package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.adapters.GlobalSearchAdapter;
import com.zalnorex.bhost.data.BhostColumns;
import com.zalnorex.bhost.data.BoastGroupColumns;
import com.zalnorex.bhost.data.ChannelColumns;
import com.zalnorex.bhost.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import standin.ApiServer;

/** Searching users, boasts, streams and groups, all at once and one category page by page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ScreenTest {

    /** The account is refused from now on and the user leaves the app before the answers arrive. */
    void leaveRefused(ApiServer.User me) {
        // The server refuses the new password's absence, so every later request from this account
        // fails.
        me.password = "changed1";
        // Destroying home means answers to pending requests arrive with no screen left to update.
        controller.pause().stop().destroy();
        settle();
    }

    // Jobs 40 and 85
    @Test
    public void searchesEverythingAtOnce() throws Exception {
        ApiServer.User me = user("seeker"), zed = user("zedfound");
        server.newStatus(zed, "zed boasts loud");
        HomeActivity home = signedHome(me);

        GlobalSearchOverviewFragment search = (GlobalSearchOverviewFragment) show(home,
                new Intent("com.zalnorex.boast.ACTION_GLOBAL_SEARCH"));
        // Before any search, the empty view shows no text.
        assertEquals("", search.emptyView.getText().toString());
        TextView field = new TextView(home);
        field.setText("z");
        // A single letter is under the minimum length, so a toast is shown instead of a search.
        search.searchManager.editorActionListener.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        assertEquals(home.getString(R.string.error_search_min_limit_char), ShadowToast.getTextOfLatestToast());
        field.setText("zed");
        search.searchManager.editorActionListener.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        ListView list = (ListView) search.getView().findViewById(R.id.list_global_search);
        GlobalSearchAdapter results = ReflectionHelpers.getField(search, "resultsAdapter");
        // Section counts run users, boasts, streams, groups: one user and one boast match "zed".
        await(() -> list.getAdapter().getCount() == 2 && results.sectionNotes != null);
        assertEquals(Arrays.asList(1L, 1L, 0L, 0L), results.sectionNotes);
        View first = list.getChildAt(0);
        // The header is the upper-cased title followed by the count in brackets, e.g. " [ 1 ]".
        assertEquals(home.getString(R.string.sticky_profiles).toUpperCase() + " [ 1 ]", ((TextView) first.findViewById(R.id.button_global_search_header)).getText());
        first.findViewById(R.id.button_follow).performClick();
        // The test waits for the stored profile's following flag, not only the server, before
        // checking the server.
        await(() -> UserProfile.loadById(app, zed.id).following);
        assertTrue(me.following.contains(zed.id));

        first.findViewById(R.id.header_search).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals("zed", more.getStringExtra("search"));
        // The "more" link opens the category with id 1, the one for users.
        assertEquals(1, more.getIntExtra("resultTypeId", 0));

        // the server refuses a search once the user has left the screen: nothing more happens
        field.setText("zedd");
        search.searchManager.editorActionListener.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        // The search is sent just before leaving, so its refused answer arrives after the screen
        // is gone.
        leaveRefused(me);
    }

    // Jobs 39 and 86
    @Test
    public void searchesOneCategoryPageByPage() throws Exception {
        ApiServer.User me = user("pager");
        // 21 matching users is one more than a page of 20, so a second page is needed.
        for (int i = 0; i < 21; i++) {
            user("pgq" + i);
        }
        server.newStatus(me, "pgq boast");
        ApiServer.Channel channel = new ApiServer.Channel();
        // newId is private on the server. Using it keeps these ids from clashing with the ones the
        // server hands out.
        channel.id = ReflectionHelpers.callInstanceMethod(server, "newId");
        channel.ownerId = me.id;
        channel.name = "pgq stream";
        server.channels.put(channel.id, channel);
        ApiServer.Group group = new ApiServer.Group();
        group.id = ReflectionHelpers.callInstanceMethod(server, "newId");
        group.name = "pgq group";
        server.groups.put(group.id, group);
        HomeActivity home = signedHome(me);

        String[] opens = {"com.zalnorex.boast.ACTION_PROFILE", null, "com.zalnorex.boast.ACTION_STREAM",
                "com.zalnorex.boast.ACTION_GROUP"};
        // Types 1 to 4 are users, boasts, streams and groups, matching the indexes of opens.
        for (int type = 1; type <= 4; type++) {
            SearchFragment search = (SearchFragment) show(home, new Intent("com.zalnorex.boast.ACTION_SEARCH")
                    .putExtra("search", "pgq").putExtra("resultTypeId", type));
            ListView list = (ListView) search.listView;
            // The list holds one row beyond the results found, hence 1 + found.
            int found = type == 1 ? 20 : 1;
            await(() -> list.getCount() == 1 + found);
            if (type == 1) {
                // Scrolling to the end of the first page loads the next: 20 + 1 users plus the
                // extra row makes 22.
                search.onScroll(list, 1, 20, 20);
                await(() -> list.getCount() == 22);
            }
            // A boast opens nothing the test checks, so type 2 is skipped.
            if (opens[type - 1] != null) {
                // The looper is idled so the list is laid out before the item click.
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(list).performItemClick(1);
                assertEquals(opens[type - 1], shadowOf(home).getNextStartedActivity().getAction());
            }
        }

        GlobalSearchFragment all = (GlobalSearchFragment) show(home,
                new Intent("com.zalnorex.boast.ACTION_GLOBAL_SEARCH_ALL_RESULT").putExtra("resultType", "groups")
                        .putExtra("resultTypeId", 3).putExtra("emptySearch", true));
        ListView groups = (ListView) all.getView().findViewById(R.id.ListView_all_result);
        await(() -> groups.getCount() == server.groups.size());
        shadowOf(groups).performItemClick(0);
        assertEquals("com.zalnorex.boast.ACTION_GROUP", shadowOf(home).getNextStartedActivity().getAction());

        // a result no longer stored (deleted meanwhile) still shows, and a tap names it: types 1 boasts, 2 streams, 3 groups
        Uri[] stores = {null, BhostColumns.bhostUri, ChannelColumns.channelUri, BoastGroupColumns.boastGroupUri};
        String[] keys = {null, null, "extraStreamId", "groupId"};
        for (int type = 1; type <= 3; type++) {
            GlobalSearchFragment results = (GlobalSearchFragment) show(home, new Intent(
                    "com.zalnorex.boast.ACTION_GLOBAL_SEARCH_ALL_RESULT").putExtra("search", "pgq")
                    .putExtra("resultType", "pgq").putExtra("resultTypeId", type));
            ListView list = (ListView) results.getView().findViewById(R.id.ListView_all_result);
            await(() -> list.getCount() == 1);
            Cursor row = (Cursor) list.getItemAtPosition(0);
            long id = row.getLong(row.getColumnIndex("contentID"));
            // Boasts are stored by bhostId, while streams and groups are stored by _id.
            app.getContentResolver().delete(stores[type], (type == 1 ? "bhostId" : "_id") + " = " + id, null);
            // The row is gone from the store, so a fresh cell is built from the adapter for the
            // click.
            View cell = list.getAdapter().getView(0, null, list);
            list.getOnItemClickListener().onItemClick(list, cell, 0, 0);
            // A boast tap starts nothing the test checks, so only streams and groups are checked
            // for the id.
            if (type > 1) {
                assertEquals(id, shadowOf(home).getNextStartedActivity().getLongExtra(keys[type], 0));
            }
        }

        // back from a boaster to the boasters found, the next page still loads
        GlobalSearchFragment boasters = (GlobalSearchFragment) show(home,
                new Intent("com.zalnorex.boast.ACTION_GLOBAL_SEARCH_ALL_RESULT").putExtra("search", "pg")
                        .putExtra("resultType", "boasters").putExtra("resultTypeId", 0));
        await(() -> ((ListView) boasters.getView().findViewById(R.id.ListView_all_result)).getCount() == 20);
        shadowOf((ListView) boasters.getView().findViewById(R.id.ListView_all_result)).performItemClick(0);
        show(home, shadowOf(home).getNextStartedActivity());
        home.getFragmentManager().popBackStackImmediate(); // the back key (Robolectric's only finishes)
        settle();
        // The view is looked up again because going back can rebuild the fragment's view.
        ListView found = (ListView) boasters.getView().findViewById(R.id.ListView_all_result);
        await(() -> found.getCount() == 20);
        // Scrolling to the end of the first 20 must still load more after coming back.
        boasters.onScroll(found, 0, 20, 20);
        await(() -> found.getCount() == 21);

        // the server refuses a search once the user has left the screen: nothing more happens
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent("com.zalnorex.boast.ACTION_SEARCH").putExtra("search", "pgq").putExtra("resultTypeId", 4)));
        // The search is given time to start before the account is refused and home is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        leaveRefused(me);
    }
}
