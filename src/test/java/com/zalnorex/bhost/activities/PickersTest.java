package com.zalnorex.bhost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.preferences.BoastPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;

import standin.ApiServer;

/** Picking users to send a boast to, to share a profile with, or to echo a boast to. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends AppTest {

    private ApiServer.User me;
    private ApiServer.User fan;
    private ApiServer.User stranger;

    /**
     * The fan follows me and the stranger has no tie; all three share the name as prefix, so
     * searching "pickerstr" matches only the stranger.
     */
    private void signedInWithFans(String name) {
        me = user(name);
        fan = user(name + "fan");
        fan.following.add(me.id);
        stranger = user(name + "stranger");
        signIn(me, "secret1");
        BoastPreferences.getInstance(app).setUserId(me.id);
    }

    // Job 87
    @Test
    public void picksBoastRecipientsAndShareTargets() throws Exception {
        signedInWithFans("picker");
        // The action string selects the picker's mode; for sharing, only the fan is offered.
        BoasterPickerActivity share = Robolectric.buildActivity(BoasterPickerActivity.class,
                new Intent("actionShare")).setup().get();
        ListView offered = (ListView) share.findViewById(R.id.list_view_picker_results);
        // A count of 1 means the fan alone is listed and the stranger is not.
        await(() -> offered.getCount() == 1);
        shadowOf(offered).performItemClick(0);
        share.getActionBar().getCustomView().findViewById(R.id.submit).performClick();
        Intent picked = shadowOf(share).getResultIntent();
        // selectedBoastersIds is a serialized collection; with one row tapped, its first element
        // is the fan's id.
        assertEquals(fan.id, ((Collection<?>) picked.getSerializableExtra("selectedBoastersIds")).iterator().next());

        BoasterPickerActivity boast = Robolectric.buildActivity(BoasterPickerActivity.class,
                new Intent("actionSendBoast")).setup().get();
        ListView recipients = (ListView) boast.findViewById(R.id.list_view_picker_results);
        await(() -> recipients.getCount() == 1);
        EditText search = (EditText) boast.findViewById(R.id.edit_text_search);
        search.setText("pickerstr");
        // The search runs on the IME action, so onEditorAction must follow setText.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits on the id as well as the count, since the follower list already has one row before
        // the search result arrives.
        await(() -> recipients.getCount() == 1 && contentId(recipients, 0) == stranger.id);
        ((CompoundButton) boast.findViewById(R.id.switch_all_followers)).setChecked(true);
        boast.getActionBar().getCustomView().findViewById(R.id.submit).performClick();
        // With the switch on, the result carries allFollowersChecked as true.
        assertTrue(shadowOf(boast).getResultIntent().getBooleanExtra("allFollowersChecked", false));
    }

    private static long contentId(ListView list, int position) {
        Cursor row = (Cursor) list.getItemAtPosition(position);
        // Rows are cursors; the user's id is in the column contentID.
        return row.getLong(row.getColumnIndex("contentID"));
    }

    // Job 88
    @Test
    public void picksEchoRecipientsAmongFollowers() throws Exception {
        signedInWithFans("echoer");
        // The author is a fourth user with no followers of its own, so the fan is still the only
        // one offered.
        ApiServer.Status boast = server.newStatus(user("echoauthor"), "echo me");
        EchoActivity echo = Robolectric.buildActivity(EchoActivity.class,
                new Intent("echo").putExtra("boastId", boast.id)).setup().get();
        ListView offered = (ListView) echo.findViewById(android.R.id.list);
        await(() -> offered.getCount() == 1);
        shadowOf(offered).performItemClick(0);
        ViewGroup recipients = (ViewGroup) echo.findViewById(R.id.participant_list);
        // Tapping the row adds the fan as the first child of participant_list.
        assertEquals(fan.username, ((TextView) recipients.getChildAt(0).findViewById(R.id.textView_name)).getText());
    }
}
