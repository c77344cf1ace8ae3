package com.zalnorex.bhost.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AddBoasterActivity;
import com.zalnorex.bhost.activities.EditStreamActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.data.UserProfile;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import standin.ApiServer;

/** The steps the stream, search and picker tests share. */
public abstract class ScreenTest extends AppTest {

    /** The screen the running HomeActivity shows for {@code intent}. */
    public static Fragment show(HomeActivity home, Intent intent) {
        // onNewIntent is protected, so it is reached by reflection. This hands the running
        // activity an intent the way the system would.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, intent));
        // Advancing the main clock by 300 ms runs work posted with delays up to that before the
        // screen is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        // The screen shown is whichever fragment currently sits in the content frame.
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The running home screen, to hand it intents as the system does. */
    ActivityController<HomeActivity> controller;

    /** Home signed in as {@code user}, with the user's id kept and profile stored as the sign-in screen leaves them. */
    HomeActivity signedHome(ApiServer.User user) throws Exception {
        signIn(user, "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Home gets the intent the splash screen started it with, so it sees what sign-in leaves
        // behind.
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // The test waits until the user's profile is stored, because screens read it from there.
        await(() -> UserProfile.loadById(app, user.id) != null);
        return controller.get();
    }

    /** The stream form's button at {@code index}: 2 the boasters, 3 delete. */
    static Button formButton(EditStreamActivity edit, int index) {
        // The buttons are siblings of the name field, so the indexes follow their order in the
        // layout.
        return (Button) ((ViewGroup) edit.findViewById(R.id.editText_name).getParent()).getChildAt(index);
    }

    /** Opens the boaster picker of {@code edit}, picks the first one offered and hands the choice back. */
    static void pickFirst(EditStreamActivity edit, int offered) throws Exception {
        formButton(edit, 2).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        AddBoasterActivity picker = Robolectric.buildActivity(AddBoasterActivity.class, pick).setup().get();
        ListView found = (ListView) picker.findViewById(android.R.id.list);
        // The test waits until all offered boasters are listed, so the click at 0 lands on a
        // loaded row.
        await(() -> found.getCount() == offered);
        shadowOf(found).performItemClick(0);
        picker.findViewById(R.id.submit).performClick();
        // The two activities are built separately, so the picker's result is handed back by hand.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

}
