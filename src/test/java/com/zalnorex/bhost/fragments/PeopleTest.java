package com.zalnorex.bhost.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/** Base of the tests of people's screens: the home screen signed in, the screens it opens, their rows. */
abstract class PeopleTest extends AppTest {

    /** Hands {@code intent} to the home screen as the system would and returns the screen it shows. */
    static android.app.Fragment open(HomeActivity home, Intent intent) {
        // onNewIntent is not public, so it is reached by reflection.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        // 300 ms of looper time lets the fragment change run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The home screen of {@code user}, signed in as SignInActivity leaves it, once the drawer has the user's row. */
    HomeActivity homeOf(ApiServer.User user) {
        // Stored before the home screen starts, which reads it as it starts.
        BoastPreferences.getInstance(app).setUserId(user.id);
        HomeActivity home = home(user);
        await(() -> UserProfile.loadById(app, user.id) != null);
        return home;
    }

    /** The row of {@code list} showing {@code name}, null if none. */
    static View find(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds each row whether or not it is on screen, so rows past the
            // visible ones are found too.
            View view = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) view.findViewById(R.id.textView_name)).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** The row of {@code list} showing {@code name}, once loaded. */
    static View row(ListView list, String name) {
        await(() -> find(list, name) != null);
        // Searched again: each search builds new views, so the view found inside await isn't kept.
        return find(list, name);
    }

    /** The button {@code id} of the row showing {@code name}, once it shows. */
    static View button(ListView list, String name, int id) {
        // The button must be shown, not merely present in the row.
        await(() -> find(list, name) != null && find(list, name).findViewById(id).getVisibility() == View.VISIBLE);
        return find(list, name).findViewById(id);
    }

    /**
     * Once {@code stored} holds, tells the watchers of {@code uri} that its table changed, as Android does for the
     * descendants of a changed URI (Robolectric only tells the watchers of the URI and of its ancestors).
     */
    void changed(Uri uri, BooleanSupplier stored) {
        // Notifying before the write has landed would let the watchers reload the old row and miss
        // the change.
        await(stored);
        app.getContentResolver().notifyChange(uri, null);
    }

    /** The value of {@code column} in the stored row of {@code user}. */
    int stored(ApiServer.User user, String column) {
        try (Cursor cursor = app.getContentResolver().query(ContentUris.withAppendedId(UserColumns.userUri, user.id),
                new String[]{column}, null, null, null)) {
            // -1 when the user has no stored row; the column is read as an int.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** {@link #changed} for the row of {@code user} once its {@code column} holds {@code value}. */
    void rowChanged(ApiServer.User user, String column, int value) {
        changed(ContentUris.withAppendedId(UserColumns.userUri, user.id), () -> stored(user, column) == value);
    }

    /** {@link #changed} for the list at {@code uri} once it holds {@code count} rows. */
    void listChanged(Uri uri, int count) {
        changed(uri, () -> {
            try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
                return cursor.getCount() == count;
            }
        });
    }

    /** Opens the profile of {@code user} as a user would: from the suggested boasters. */
    static BoasterProfileFragment profile(HomeActivity home, ApiServer.User user) {
        SuggestionsFragment suggestions = (SuggestionsFragment) open(home, new Intent("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION"));
        // Waits until the suggestions are loaded before looking for the user's id.
        row(suggestions.listView, user.username);
        ListView list = suggestions.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by item id, which is the user's id, not by the name shown.
            if (list.getAdapter().getItemId(i) == user.id) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The click only starts an intent; it is handed to the home screen as the system would.
        BoasterProfileFragment profile = (BoasterProfileFragment) open(home, shadowOf(home).getNextStartedActivity());
        await(() -> user.username.equals(((TextView) profile.getView().findViewById(R.id.textview_username)).getText().toString()));
        return profile;
    }
}
