package com.zalnorex.bhost.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.ApiServer;

/** Base of the tests of people's screens: the home screen signed in, the screens it opens, their rows. */
abstract class PeopleTest extends AppTest {

    /** Hands {@code intent} to the home screen as the system would and returns the screen it shows. */
    static android.app.Fragment open(HomeActivity home, Intent intent) {
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The home screen of {@code user}, signed in as SignInActivity leaves it, once the drawer has the user's row. */
    HomeActivity homeOf(ApiServer.User user) throws InterruptedException {
        BoastPreferences.getInstance(app).setUserId(user.id);
        HomeActivity home = home(user);
        await(() -> UserProfile.loadById(app, user.id) != null);
        return home;
    }

    /** The row of {@code list} showing {@code name}, once loaded. */
    static View row(ListView list, String name) throws InterruptedException {
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View view = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) view.findViewById(R.id.textView_name)).getText().toString())) {
                    found[0] = view;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Tells the watchers of {@code user}'s row that the user table changed, as Android does for a change to the
     * table (Robolectric only tells the table's own watchers), once the row holds what {@code stored} expects.
     */
    void rowChanged(ApiServer.User user, java.util.function.Predicate<UserProfile> stored) throws InterruptedException {
        await(() -> stored.test(UserProfile.loadById(app, user.id)));
        app.getContentResolver().notifyChange(ContentUris.withAppendedId(UserColumns.userUri, user.id), null);
    }

    /** Opens the profile of {@code user} as a user would: from the suggested boasters. */
    static BoasterProfileFragment profile(HomeActivity home, ApiServer.User user) throws InterruptedException {
        SuggestionsFragment suggestions = (SuggestionsFragment) open(home, new Intent("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION"));
        row(suggestions.listView, user.username);
        ListView list = suggestions.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == user.id) {
                shadowOf(list).performItemClick(i);
            }
        }
        BoasterProfileFragment profile = (BoasterProfileFragment) open(home, shadowOf(home).getNextStartedActivity());
        await(() -> user.username.equals(((TextView) profile.getView().findViewById(R.id.textview_username)).getText().toString()));
        return profile;
    }
}
