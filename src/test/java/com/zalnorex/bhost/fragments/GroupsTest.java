package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Switch;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.BoasterPickerActivity;
import com.zalnorex.bhost.activities.EditGroupActivity;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.PhotoColumns;
import com.zalnorex.bhost.media.VlcPlayer;
import com.zalnorex.bhost.data.UserSourceColumns;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.BoastGroupColumns;
import com.zalnorex.bhost.preferences.BoastPreferences;

import org.junit.After;
import org.junit.Test;
import org.videolan.libvlc.EventHandler;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import standin.ApiServer;
import standin.GroupRoutes;

/** Groups (jobs 30-35 and 69-83): the groups home, a group's screen, its membership, members, gallery and radio. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppTest {

    /** A group that {@code owner} made on the server. */
    ApiServer.Group group(ApiServer.User owner, String name, String type) {
        return GroupRoutes.newGroup(server, owner, name, type);
    }

    /** The home screen of {@code user}, signed in with the user id the sign-in stores. */
    HomeActivity as(ApiServer.User user) {
        // Set before home() so the screen is built with this user already signed in.
        BoastPreferences.getInstance(app).setUserId(user.id);
        return home(user);
    }

    /** Opens the home screen on {@code action}, as the app's own intents do, and lets its fragment show. */
    HomeActivity open(HomeActivity from, String action, long groupId) {
        // Actions are the prefix com.zalnorex.boast. plus the name. groupId is always put in, with
        // -1 where no group is meant.
        Intent intent = new Intent(app, HomeActivity.class).setAction("com.zalnorex.boast." + action).putExtra("groupId", groupId);
        from.startActivity(intent);
        // Building from the intent the shadow recorded tests the intent as the app sends it. The
        // returned screen is new, and from is left as it was.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // One second on the main looper lets posted fragment work and short delays run before
        // anything is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /** The position of the group named {@code name} in a list of groups, or -1. */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only cursor rows count, so header rows and other items are skipped. The first match
            // wins.
            if (item instanceof Cursor && name.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("name")))) {
                return i;
            }
        }
        return -1;
    }

    /** The screen of {@code group} for {@code user}, opened from the groups home that lists it. */
    HomeActivity groupScreen(ApiServer.User user, ApiServer.Group group) {
        HomeActivity home = as(user);
        // The groups home comes first so the group is stored locally before its screen is opened.
        open(home, "ACTION_GROUPS", -1);
        // Exactly one row for this id means the list has loaded and holds the group once.
        await(() -> count(BoastGroupColumns.boastGroupUri, "_id = " + group.id) == 1);
        HomeActivity screen = open(home, "ACTION_GROUP", group.id);
        // The name in the header shows the group screen has loaded its data.
        await(() -> group.name.equals(((TextView) screen.findViewById(R.id.textview_name)).getText().toString()));
        return screen;
    }

    // Jobs 30 and 69
    @Test
    public void groupsHomeListsGroupsAndOpensThem() throws Exception {
        ApiServer.User alice = user("alice69");
        ApiServer.User bob = user("bob69");
        ApiServer.Group rock = group(alice, "Rockers69", "public");
        ApiServer.Group mine = group(alice, "Mine69", "public");
        mine.states.put(bob.id, "member");
        HomeActivity home = open(as(bob), "ACTION_GROUPS", -1);
        ListView suggested = home.findViewById(R.id.listHeader);
        ListView all = list(home);
        // The check is strictly above 0, because row 0 of this list is never the group.
        await(() -> position(all, "Mine69") > 0 && position(suggested, "Rockers69") >= 0);
        // A group Bob already belongs to is not suggested to him.
        assertEquals(-1, position(suggested, "Mine69"));
        shadowOf(suggested).performItemClick(position(suggested, "Rockers69"));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("com.zalnorex.boast.ACTION_GROUP", opened.getAction());
        assertEquals(rock.id, opened.getLongExtra("groupId", 0));
        shadowOf(all).performItemClick(position(all, "Mine69"));
        assertEquals(mine.id, shadowOf(home).getNextStartedActivity().getLongExtra("groupId", 0));
        shadowOf(home).clickMenuItem(R.id.menu_search);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals("com.zalnorex.boast.ACTION_SEARCH", search.getAction());
        assertEquals(4, search.getIntExtra("resultTypeId", 0));
        home.findViewById(R.id.textView_new_group_btn).performClick();
        assertEquals(EditGroupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // Jobs 31, 70, 75 and 76
    @Test
    public void groupScreenShowsItsStreamJoinsAndLeaves() throws Exception {
        ApiServer.User alice = user("alice70");
        ApiServer.User bob = user("bob70");
        ApiServer.Group walkers = group(alice, "Walkers70", "public");
        server.newStatus(alice, "walk on").groupId = walkers.id;
        HomeActivity home = groupScreen(bob, walkers);
        // One source row for the group's statuses URL means the stream was asked for once when the
        // screen opened.
        await(() -> count(BhostSourceColumns.bhostSourceUri, "source = \"" + server.baseUrl() + "groups/" + walkers.id + "/statuses.json\"") == 1);
        Button state = home.findViewById(R.id.button_group_user_state);
        state.performClick();
        // A public group takes the join at once as a membership.
        await(() -> "member".equals(walkers.states.get(bob.id)));
        await(() -> "member".equals(BoastGroup.getById(app, walkers.id).getUserState(bob.id, app)));
        state.performClick();
        // Leaving asks first, and only the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On the server, leaving removes Bob's entry. The local group then reports none.
        await(() -> !walkers.states.containsKey(bob.id));
        await(() -> "none".equals(BoastGroup.getById(app, walkers.id).getUserState(bob.id, app)));

        // opened again under five minutes later, the group's boasts are not asked for again
        server.newStatus(alice, "walk again").groupId = walkers.id;
        open(home, "ACTION_GROUP", walkers.id);
        settle();
        assertEquals(1, count(BhostSourceColumns.bhostSourceUri, "source = \"" + server.baseUrl() + "groups/" + walkers.id + "/statuses.json\""));

        // turned, the screen is made again from what it kept
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
                .setAction("com.zalnorex.boast.ACTION_GROUP").putExtra("groupId", walkers.id)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // recreate destroys and rebuilds the activity as a rotation would, so the fragment found
        // afterwards is the rebuilt one.
        turned.recreate();
        GroupFragment kept = (GroupFragment) turned.get().getFragmentManager().findFragmentById(R.id.content_frame);
        await(() -> "Walkers70".equals(((TextView) kept.headerView.findViewById(R.id.textview_name)).getText().toString()));
    }

    // Job 75: a private group takes a request, a premium one a follower, an invite becomes a membership
    @Test
    public void membershipFollowsTheGroupType() throws Exception {
        ApiServer.User alice = user("alice75");
        ApiServer.User bob = user("bob75");
        ApiServer.Group closed = group(alice, "Closed75", "private");
        ApiServer.Group premium = group(alice, "Premium75", "premium");
        ApiServer.Group invited = group(alice, "Invited75", "public");
        invited.states.put(bob.id, "invite");
        for (ApiServer.Group group : new ApiServer.Group[]{closed, premium, invited}) {
            groupScreen(bob, group).findViewById(R.id.button_group_user_state).performClick();
            // Waits until the state is neither none nor the invite that was there, so each group
            // is checked only after its answer has arrived.
            await(() -> !"none".equals(group.states.getOrDefault(bob.id, "none")) && !"invite".equals(group.states.get(bob.id)));
        }
        assertEquals("ask_invite", closed.states.get(bob.id));
        assertEquals("follower", premium.states.get(bob.id));
        assertEquals("member", invited.states.get(bob.id));
        // The private group's request notifies the owner.
        assertTrue(server.notifications.values().stream().anyMatch(n -> n.userId == alice.id && n.type.equals("group_request_membership")));
    }

    // Jobs 72 and 75: a taken name and a refused membership are told to the user
    @Test
    public void refusalsAreShown() throws Exception {
        ApiServer.User alice = user("alice75r");
        ApiServer.User bob = user("bob75r");
        ApiServer.Group guild = group(alice, "Taken75", "public");
        HomeActivity screen = groupScreen(bob, guild);
        // Bob is blocked only after the screen opened, so the button still offers a request, which
        // is then refused.
        guild.states.put(bob.id, "blocked");
        screen.findViewById(R.id.button_group_user_state).performClick();
        await(() -> screen.getString(R.string.group_toast_error_request_membership_403).equals(ShadowToast.getTextOfLatestToast()));

        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class,
                new Intent(app, EditGroupActivity.class).setAction("action.edit.newGroup")).setup().get();
        ((EditText) edit.findViewById(R.id.editText_name)).setText("Taken75");
        edit.findViewById(R.id.submit).performClick();
        await(() -> edit.getString(R.string.error_group_name_taken).equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open so the name can be changed.
        assertTrue(!edit.isFinishing());
    }

    // Jobs 72 and 73
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createAndEditGroup() throws Exception {
        ApiServer.User carol = user("carol72");
        // Only signs Carol in; the home screen returned is not used.
        as(carol);
        Intent create = new Intent(app, EditGroupActivity.class).setAction("action.edit.newGroup");
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, create).setup().get();
        EditText name = edit.findViewById(R.id.editText_name);
        name.setText("abc");
        edit.findViewById(R.id.submit).performClick();
        // Three letters is under the minimum of four, so the field shows an error.
        assertEquals(edit.getString(R.string.group_name_must_contains_a_minimum_of_4_characters), name.getError().toString());
        name.setText("Painters72");
        ((Switch) edit.findViewById(R.id.switchWidget_private)).setChecked(true);
        // a camera that wrote nothing: the crop's answer brings no picture, and the screen stays
        ShadowActivity.IntentForResult empty = RecordFragmentTest.choose(edit, edit.findViewById(R.id.imageButton_add_image), R.string.image_picker_context_camera);
        shadowOf(edit).receiveResult(empty.intent, Activity.RESULT_OK, null);
        // Answers the crop that the camera's answer started. If no crop was started,
        // getNextStartedActivityForResult gives null and this line fails.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // the picture and the banner from the camera, the picture cropped
        RecordFragmentTest.takePicture(edit, edit.findViewById(R.id.imageButton_add_image), Color.RED, true);
        RecordFragmentTest.takePicture(edit, edit.findViewById(R.id.imageButton_add_background), Color.BLUE, false);
        edit.findViewById(R.id.submit).performClick();
        await(() -> edit.isFinishing());
        // get() throws if no group by that name was made.
        ApiServer.Group made = server.groups.values().stream().filter(g -> g.name.equals("Painters72")).findFirst().get();
        assertEquals("private", made.type);
        for (String picture : new String[]{made.image, made.background}) {
            try (InputStream in = new URL(picture).openStream()) {
                assertTrue(BitmapFactory.decodeStream(in).getWidth() > 0);
            }
        }
        // Once made, the new group's screen is started with its id.
        Intent opened = shadowOf(edit).getNextStartedActivity();
        assertEquals(made.id, opened.getLongExtra("groupId", 0));

        // Gives the group a background so the edit below has one to remove.
        made.background = server.baseUrl() + "media/0/original";
        HomeActivity screen = groupScreen(carol, made);
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        Intent change = shadowOf(screen).getNextStartedActivity();
        EditGroupActivity again = Robolectric.buildActivity(EditGroupActivity.class, change).setup().get();
        EditText rename = again.findViewById(R.id.editText_name);
        assertEquals("Painters72", rename.getText().toString());
        rename.setText("Sculptors73");
        again.findViewById(R.id.imageButton_add_background).performClick();
        // Item 2 of the background dialog clears it, and the background is null after saving.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        again.findViewById(R.id.submit).performClick();
        await(() -> again.isFinishing());
        assertEquals("Sculptors73", made.name);
        assertEquals(null, made.background);
        // The local copy is renamed too, not only the server's.
        await(() -> count(BoastGroupColumns.boastGroupUri, "name = \"Sculptors73\"") == 1);
    }

    // Job 78
    @Test
    public void reportGroup() throws Exception {
        ApiServer.User alice = user("alice78");
        ApiServer.User bob = user("bob78");
        ApiServer.Group bad = group(alice, "Bad78", "public");
        HomeActivity screen = groupScreen(bob, bad);
        shadowOf(screen).clickMenuItem(R.id.action_report);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> bad.reportedBy.contains(bob.id));
    }

    // Job 74
    @Test
    public void deleteGroup() throws Exception {
        ApiServer.User alice = user("alice74");
        ApiServer.Group doomed = group(alice, "Doomed74", "public");
        HomeActivity own = groupScreen(alice, doomed);
        shadowOf(own).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !server.groups.containsKey(doomed.id));
        // Both the server's group and the local row must go.
        await(() -> count(BoastGroupColumns.boastGroupUri, "_id = " + doomed.id) == 0);
    }

    // Job 77
    @Test
    public void shareGroupWithChosenUsers() throws Exception {
        ApiServer.User alice = user("alice77");
        ApiServer.User dan = user("dan77");
        ApiServer.Group shared = group(alice, "Shared77", "public");
        HomeActivity screen = groupScreen(alice, shared);
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BoasterPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is a serializable set of the chosen ids, under selectedBoastersIds.
        Intent chosen = new Intent().putExtra("selectedBoastersIds", new LinkedHashSet<>(Arrays.asList(dan.id)));
        // Answered with the picker's own intent, so the result is matched to the request that
        // started it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, chosen);
        await(() -> server.notifications.values().stream().anyMatch(n -> n.userId == dan.id && n.type.equals("group_share")));
    }

    // Jobs 32, 33, 80 and 81
    @Test
    public void membersAndFollowersLists() throws Exception {
        ApiServer.User alice = user("alice80");
        ApiServer.User bob = user("bob80");
        ApiServer.User eve = user("eve80");
        ApiServer.Group club = group(alice, "Club80", "premium");
        club.states.put(bob.id, "member");
        club.states.put(eve.id, "follower");
        HomeActivity screen = groupScreen(alice, club);
        screen.findViewById(R.id.textView_members).performClick();
        // The members screen is built from the started intent so it loads its list.
        Robolectric.buildActivity(HomeActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Bob is a member and Eve a follower: two rows under the members URL, one under the
        // followers URL.
        await(() -> count(UserSourceColumns.userSourceUri, "source = \"" + server.baseUrl() + "groups/" + club.id + "/members.json\"") == 2);
        screen.findViewById(R.id.textView_followers).performClick();
        Robolectric.buildActivity(HomeActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> count(UserSourceColumns.userSourceUri, "source = \"" + server.baseUrl() + "groups/" + club.id + "/followers.json\"") == 1);
    }

    // Job 83
    @Test
    public void userGroups() throws Exception {
        ApiServer.User alice = user("alice83");
        ApiServer.User bob = user("bob83");
        group(alice, "Mine83", "public");
        group(bob, "Other83", "public");
        // Bob is signed in but views Alice's groups.
        HomeActivity home = as(bob);
        Intent intent = new Intent(app, HomeActivity.class).setAction("com.zalnorex.boast.ACTION_PROFILE_GROUPS").putExtra("boasterId", alice.id);
        HomeActivity groups = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> count(BoastGroupColumns.groupSourceUri, "source = \"" + server.baseUrl() + "users/" + alice.id + "/groups.json\"") == 1);
        // the blank row above the groups opens nothing
        await(() -> list(groups).getCount() == 2);
        shadowOf(list(groups)).performItemClick(0);
        // Row 0 is the blank one, so nothing is started.
        assertNull(shadowOf(groups).getNextStartedActivity());
    }

    int count(Uri uri, String selection) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, null, null)) {
            // A null cursor counts as 0. Try-with-resources skips closing a null resource.
            return c == null ? 0 : c.getCount();
        }
    }
    // Jobs 34, 35 and 79
    @Test
    public void ownerManagesAndInvitesMembers() throws Exception {
        ApiServer.User alice = user("alice79");
        ApiServer.User bob = user("bob79");
        ApiServer.User carol = user("carol79");
        // Carol follows Alice, so she is listed for invites. Dan does not, and is found only by
        // searching.
        carol.following.add(alice.id);
        user("dan79");
        ApiServer.Group guild = group(alice, "Guild79", "private");
        guild.states.put(bob.id, "ask_invite");
        HomeActivity home = groupScreen(alice, guild);
        ListView members = open(home, "ACTION_GROUP_MANAGE", guild.id).findViewById(R.id.listView_users);
        String[] steps = {"member", "blocked", "none"};
        // These are the dialog items for each step in turn. The menu differs with Bob's state, so
        // the index does too.
        int[] items = {0, 1, 0};  // accept, block, unblock
        for (int i = 0; i < steps.length; i++) {
            // Looked up again each time, as the list reloads after every change.
            await(() -> userPosition(members, "bob79") >= 0);
            shadowOf(members).performItemClick(userPosition(members, "bob79"));
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(items[i]);
            // Copied into a local so the lambda can capture it, since i changes.
            String step = steps[i];
            // getOrDefault is used because a missing entry is read as none.
            await(() -> step.equals(guild.states.getOrDefault(bob.id, "none")));
            await(() -> step.equals(BoastGroup.getById(app, guild.id).getUserState(bob.id, app)));
        }
        assertTrue(server.notifications.values().stream().anyMatch(n -> n.userId == bob.id && n.type.equals("group_accept_request")));

        HomeActivity invite = open(home, "ACTION_GROUP_INVITE", guild.id);
        ListView followers = invite.findViewById(R.id.listView_users);
        await(() -> userPosition(followers, "carol79") >= 0);
        assertEquals(-1, userPosition(followers, "dan79"));
        TextView query = ((SearchView) shadowOf(invite).getOptionsMenu().findItem(R.id.search).getActionView()).findViewById(R.id.search_src_text);
        query.setText("dan79");
        // The search action submits the query. An empty query later brings the followers back.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> userPosition(followers, "dan79") >= 0 && userPosition(followers, "carol79") < 0);
        query.setText("");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> userPosition(followers, "carol79") >= 0);
        shadowOf(followers).performItemClick(userPosition(followers, "carol79"));
        // Item 0 invites.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        await(() -> "invite".equals(guild.states.get(carol.id)));
        assertTrue(server.notifications.values().stream().anyMatch(n -> n.userId == carol.id && n.type.equals("group_invite")));
    }

    // Job 82
    @Test
    public void groupGalleryUploadsAndDeletes() throws Exception {
        ApiServer.User alice = user("alice82");
        ApiServer.Group band = group(alice, "Band82", "public");
        HomeActivity screen = groupScreen(alice, band);
        screen.findViewById(R.id.button_show_gallery).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.zalnorex.boast.ACTION_SHOW_GROUP_GALLERY", intent.getAction());
        HomeActivity gallery = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(gallery).clickMenuItem(R.id.gallery_from_cam);
        Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 8x8 JPEG where the camera was told to save, as a camera app would.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty result intent is enough, since the picture is already at the output path.
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await(() -> count(PhotoColumns.photoUri, "groupId = " + band.id) == 1);
        // Long.valueOf(...).equals keeps pictures with no group from matching or throwing.
        ApiServer.Picture picture = server.pictures.values().stream().filter(p -> Long.valueOf(band.id).equals(p.groupId)).findFirst().get();
        AbsListView pictures = gallery.findViewById(R.id.content_frame).findViewById(android.R.id.list);
        await(() -> pictures.getCount() > 0);
        // Calls the long-click listener directly with a null view, position 0 and the picture's id
        // as row id.
        pictures.getOnItemLongClickListener().onItemLongClick(pictures, null, 0, picture.id);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !server.pictures.containsKey(picture.id));
        await(() -> count(PhotoColumns.photoUri, "groupId = " + band.id) == 0);
    }

    // Job 71
    @Test
    public void groupRadioPlaysTheStreamOfItsPlaylist() throws Exception {
        // a new process has no player event handlers yet: the LibVLC stand-in keeps them in a static list
        Field handlers = EventHandler.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((List<?>) handlers.get(EventHandler.getInstance())).clear();
        ApiServer.User alice = user("alice71");
        ApiServer.Group radio = group(alice, "Radio71", "premium");
        radio.playlist = "[playlist]\nNumberOfEntries=1\nFile1=http://127.0.0.1:9/live71.mp3\n";
        // The streaming URL is the playlist, not the stream, so the player has to read File1 from
        // it.
        radio.streamingUrl = server.baseUrl() + "groups/" + radio.id + "/radio.pls";
        HomeActivity screen = groupScreen(alice, radio);
        View play = screen.findViewById(R.id.button_radio_streaming);
        await(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        await(() -> ((Checkable) play).isChecked());
        // The player gets the entry from the playlist, not the playlist's URL.
        assertEquals("http://127.0.0.1:9/live71.mp3", VlcPlayer.getInstance(app).streamUrl);
        assertTrue(VlcPlayer.getInstance(app).isPlaying());
        play.performClick();
        // Stopping shows at once, with no waiting.
        assertTrue(!((Checkable) play).isChecked() && !VlcPlayer.getInstance(app).isPlaying());
    }

    /** The list of the screen shown in the home screen's content frame. */
    static ListView list(HomeActivity home) {
        // Searched inside the content frame, since the screen can hold other lists too, such as
        // the suggestions header.
        return home.findViewById(R.id.content_frame).findViewById(android.R.id.list);
    }

    /** The position of the user named {@code name} in a list of users, or -1. */
    static int userPosition(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Cursor && name.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("username")))) {
                return i;
            }
        }
        return -1;
    }
}
