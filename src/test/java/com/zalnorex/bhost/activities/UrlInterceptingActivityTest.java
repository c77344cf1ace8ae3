package com.zalnorex.bhost.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalnorex.bhost.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 111: a link the app shares opens the app's home screen. */
@RunWith(RobolectricTestRunner.class)
public class UrlInterceptingActivityTest extends AppTest {

    // Job 111
    @Test
    public void interceptedLinkOpensHome() {
        // The link must match the app's browsable intent filter; the resolve check fails if that
        // filter changes.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.example/s/7")).addCategory(Intent.CATEGORY_BROWSABLE);
        // the system finds the app for the links it shares
        assertEquals(UrlInterceptingActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        UrlInterceptingActivity activity = Robolectric.buildActivity(UrlInterceptingActivity.class, link).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up is posted to the main looper, so the looper runs before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
