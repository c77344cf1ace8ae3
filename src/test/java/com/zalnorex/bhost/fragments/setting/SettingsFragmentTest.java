package com.zalnorex.bhost.fragments.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.widget.ListView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.setting.PreferenceActivity;
import com.zalnorex.bhost.activities.setting.SubScreenPreferenceActivity;
import com.zalnorex.bhost.preferences.PreferencesSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** Jobs 96 to 108: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends AppTest {
    private ApiServer.User me;
    private HomeActivity home;
    private PreferenceActivity settings;
    private SettingsFragment fragment;

    /** A signed-in user opens the settings from the menu drawer; the server's preferences load. */
    private void openSettings(String name) throws Exception {
        me = user(name);
        me.preferences.put("account_push_boast", false);
        home = home(me);
        home.findViewById(R.id.imageButton_settings).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_settings);
        await(() -> PreferencesSync.getInstance(app).loaded);
    }

    private Preference preference(int key) {
        return fragment.findPreference(settings.getString(key));
    }

    private boolean stored(int key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(settings.getString(key), true);
    }

    // Jobs 96, 97
    @Test
    public void loadsPreferencesAndSavesThemOnLeaving() throws Exception {
        openSettings("settings96");
        assertFalse(stored(R.string.settings_push_notifications_boast_key));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(settings.getString(R.string.settings_publish_in_all_boast_key), false).apply();
        settings.onBackPressed();
        await(() -> me.preferences.has("boast_global"));
        assertFalse(me.preferences.optBoolean("boast_global"));
        assertFalse(me.preferences.optBoolean("account_push_boast"));
        assertTrue(settings.isFinishing());
    }

    // Job 98
    @Test
    public void stopAllPushDisablesTheOthers() throws Exception {
        openSettings("settings98");
        preference(R.string.settings_notifications_push_screen_key).getOnPreferenceClickListener()
                .onPreferenceClick(preference(R.string.settings_notifications_push_screen_key));
        Intent push = shadowOf(settings).getNextStartedActivity();
        SubScreenPreferenceActivity screen = Robolectric.buildActivity(SubScreenPreferenceActivity.class, push).setup().get();
        SubScreenPreferenceFragment sub = (SubScreenPreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_preference_subscreen);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) sub.getView()).performItemClick(null, 0, 0);
        assertTrue(stored(R.string.settings_push_notifications_key));
        for (int key : new int[]{R.string.settings_push_notifications_boast_key, R.string.settings_push_notifications_brag_key, R.string.settings_push_notifications_echo_key}) {
            assertFalse(sub.findPreference(screen.getString(key)).isEnabled());
        }
    }
}
