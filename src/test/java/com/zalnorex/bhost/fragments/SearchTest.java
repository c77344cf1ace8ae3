package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.adapters.GlobalSearchAdapter;
import com.zalnorex.bhost.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.ApiServer;

/** Searching users, boasts, streams and groups, all at once and one category page by page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ScreenTest {

    // Jobs 40 and 85
    @Test
    public void searchesEverythingAtOnce() throws Exception {
        ApiServer.User me = user("seeker"), zed = user("zedfound");
        server.newStatus(zed, "zed boasts loud");
        HomeActivity home = signedHome(me);

        GlobalSearchFragment2 search = (GlobalSearchFragment2) show(home,
                new Intent("com.zalnorex.boast.ACTION_GLOBAL_SEARCH"));
        assertEquals("", search.emptyView.getText().toString());
        TextView field = new TextView(home);
        field.setText("z");
        search.searchManager.editorActionListener.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        assertEquals(home.getString(R.string.error_search_min_limit_char), ShadowToast.getTextOfLatestToast());
        field.setText("zed");
        search.searchManager.editorActionListener.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        ListView list = (ListView) search.getView().findViewById(R.id.list_global_search);
        GlobalSearchAdapter results = ReflectionHelpers.getField(search, "resultsAdapter");
        await(() -> list.getAdapter().getCount() == 2 && results.sectionNotes != null);
        assertEquals(Arrays.asList(1L, 1L, 0L, 0L), results.sectionNotes);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        assertEquals(home.getString(R.string.sticky_profiles).toUpperCase() + " [ 1 ]", ((TextView) first.findViewById(R.id.button_global_search_header)).getText());
        first.findViewById(R.id.button_follow).performClick();
        await(() -> UserProfile.loadById(app, zed.id).following);
        assertTrue(me.following.contains(zed.id));

        first.findViewById(R.id.header_search).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals("zed", more.getStringExtra("search"));
        assertEquals(1, more.getIntExtra("resultTypeId", 0));
    }
}
