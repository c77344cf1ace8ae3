package com.zalnorex.bhost.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiServer;

/** A user's photo gallery. */
@RunWith(RobolectricTestRunner.class)
public class UserPicturesFragmentTest extends PeopleTest {

    // Job 68
    @Test
    public void addsDeletesAndOpensPictures() throws Exception {
        // The gallery is reached as a user would: the profile's gallery button starts the next
        // activity, which is opened here as the fragment.
        ApiServer.User me = user("galleryme");
        HomeActivity home = homeOf(me);
        BoasterProfileFragment profile = (BoasterProfileFragment) open(home,
                new Intent("com.zalnorex.boast.ACTION_PROFILE").putExtra("boasterId", me.id));
        profile.getView().findViewById(R.id.button_show_gallery).performClick();
        UserPicturesFragment gallery = (UserPicturesFragment) open(home, shadowOf(home).getNextStartedActivity());

        // the camera leaves its picture where it was asked to
        shadowOf(home).clickMenuItem(R.id.gallery_from_cam);
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes a 40x30 JPEG to the path the fragment passed in
        // EXTRA_OUTPUT, then reports RESULT_OK.
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits for the upload on the server first, then for the list to show it.
        await(() -> server.pictures.values().stream().anyMatch(p -> p.userId == me.id));
        await(() -> gallery.listView.getAdapter().getCount() == 1);

        shadowOf(gallery.listView).performItemClick(0);
        Intent full = shadowOf(home).getNextStartedActivity();
        assertTrue(full.toString(), full.toUri(0).contains("media"));

        // A long press on row 0 asks for confirmation; only the positive button deletes, on the
        // server too.
        gallery.listView.getOnItemLongClickListener().onItemLongClick(gallery.listView, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> gallery.listView.getAdapter().getCount() == 0);
        assertTrue(server.pictures.values().stream().noneMatch(p -> p.userId == me.id));

        // a gallery longer than a page: scrolling to its end loads the next page
        for (int i = 0; i < 21; i++) {
            ApiServer.Picture more = new ApiServer.Picture();
            // Ids come from the server's own newId, reached by reflection, so they follow its
            // numbering.
            more.id = ReflectionHelpers.callInstanceMethod(server, "newId");
            more.userId = me.id;
            more.image = "http://127.0.0.1/picture" + i + ".jpg";
            server.pictures.put(more.id, more);
        }
        gallery.onRefreshStarted(gallery.listView);
        await(() -> gallery.listView.getAdapter().getCount() == 20);
        // First 0 plus 20 visible reaches the total of 20, which is the end of the list.
        gallery.onScroll(gallery.listView, 0, 20, 20);
        await(() -> gallery.listView.getAdapter().getCount() == 21);
    }
}
