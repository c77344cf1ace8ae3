package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.EditStreamActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Streams (channels): making one with boasters picked, the list, its boasts, editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class StreamsTest extends ScreenTest {

    // Jobs 28, 29 and 84
    @Test
    public void makesListsOpensEditsAndDeletesAStream() throws Exception {
        ApiServer.User me = user("streamer"), bob = user("streambob"), carol = user("streamcarol");
        // Both bob and carol follow me, so the picker offers exactly two boasters.
        bob.following.add(me.id);
        carol.following.add(me.id);
        // Bob has a boast, so the stream made of him has something to list.
        server.newStatus(bob, "bob boasts");
        HomeActivity home = signedHome(me);

        // a new stream, from the list's header: it then shows in the list
        StreamsFragment streams = (StreamsFragment) show(home, new Intent("com.zalnorex.boast.ACTION_MY_STREAMS"));
        ListView list = (ListView) streams.listView;
        streams.getView().findViewById(R.id.textView_new_stream_btn).performClick();
        Intent making = shadowOf(home).getNextStartedActivityForResult().intent;
        EditStreamActivity edit = Robolectric.buildActivity(EditStreamActivity.class, making).setup().get();
        ((EditText) edit.findViewById(R.id.editText_name)).setText("Friends");
        pickFirst(edit, 2);
        edit.findViewById(R.id.submit).performClick();
        await(edit::isFinishing);
        // The server holds only this one channel, so the first value is the one just made.
        ApiServer.Channel made = server.channels.values().iterator().next();
        assertEquals("Friends", made.name);
        // The first boaster offered and picked is bob.
        assertEquals(bob.id, (long) made.userIds.get(0));
        // The editor's result is handed back by hand so the list reloads and shows the new stream.
        shadowOf(home).receiveResult(making, Activity.RESULT_OK, null);
        await(() -> list.getCount() == 1);
        // A long click starts the editor. Its intent is kept for the later rename and delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent editing = shadowOf(home).getNextStartedActivity();
        shadowOf(list).performItemClick(0);
        UserStreamFragment stream = (UserStreamFragment) show(home, shadowOf(home).getNextStartedActivity());
        await(() -> stream.listView != null && stream.listView.getCount() > 0);

        EditStreamActivity editor = Robolectric.buildActivity(EditStreamActivity.class, editing).setup().get();
        // The label ends with "(1)" once the stream's one boaster is loaded, so the rename waits
        // for it.
        await(() -> formButton(editor, 2).getText().toString().endsWith("(1)"));
        ((EditText) editor.findViewById(R.id.editText_name)).setText("Close friends");
        editor.findViewById(R.id.submit).performClick();
        await(editor::isFinishing);
        // The rename must reach both the server and the local store.
        assertEquals("Close friends", made.name);
        assertEquals("Close friends", Channel.load(app, made.id).name);

        EditStreamActivity deleter = Robolectric.buildActivity(EditStreamActivity.class, editing).setup().get();
        formButton(deleter, 3).performClick();
        await(deleter::isFinishing);
        assertFalse(server.channels.containsKey(made.id));
        assertNull(Channel.load(app, made.id));
    }

    // Job 84: a nameless stream is refused on the spot; saving a stream the server no longer has tells so
    @Test
    public void refusesNamelessAndGoneStreams() throws Exception {
        ApiServer.User me = user("streamloser");
        signIn(me, "secret1");
        // The id 999999 is one the server does not have.
        EditStreamActivity edit = Robolectric.buildActivity(EditStreamActivity.class,
                new Intent().putExtra("extraIdChannel", 999999L)).setup().get();
        // An empty name is refused on the field itself, with an error set before anything is sent.
        edit.findViewById(R.id.submit).performClick();
        assertNotNull(((EditText) edit.findViewById(R.id.editText_name)).getError());

        ((EditText) edit.findViewById(R.id.editText_name)).setText("Gone");
        edit.findViewById(R.id.submit).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(edit.getString(R.string.error_all_default), ShadowToast.getTextOfLatestToast());
        // After the server's refusal the editor stays open, so the input is not lost.
        assertFalse(edit.isFinishing());
    }
}
