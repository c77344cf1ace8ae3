package com.zalnorex.bhost.fragments.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.widget.ListView;

import com.zalnorex.bhost.AppTest;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.SplashActivity;
import com.zalnorex.bhost.activities.setting.AboutActivity;
import com.zalnorex.bhost.activities.setting.BlackListActivity;
import com.zalnorex.bhost.activities.setting.TutorialActivity;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.AppConfig;
import com.zalnorex.bhost.activities.setting.PreferenceActivity;
import com.zalnorex.bhost.activities.setting.SubScreenPreferenceActivity;
import com.zalnorex.bhost.preferences.PreferencesSync;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import standin.ApiServer;

/** Jobs 96 to 108: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends AppTest {
    private ApiServer.User me;
    private HomeActivity home;
    private PreferenceActivity settings;
    private SettingsFragment fragment;
    private Intent intent;

    /** The Facebook stand-in keeps its session in statics: each test starts without one, as a new process would. */
    @Before
    public void forgetFacebookSession() throws Exception {
        Field active = Session.class.getDeclaredField("activeSession");
        active.setAccessible(true);
        active.set(null, null);
        // Callbacks added by an earlier test would otherwise fire on this test's session.
        Field followers = Session.class.getDeclaredField("activeSessionCallbacks");
        followers.setAccessible(true);
        ((List<?>) followers.get(null)).clear();
    }

    /** A signed-in user opens the settings from the menu drawer; the server's preferences load. */
    private void openSettings(String name) throws Exception {
        openSettings(user(name));
    }

    private void openSettings(ApiServer.User user) throws Exception {
        me = user;
        // Set to false on the server, against the local default of true read by stored(), so a
        // false stored value proves the server's preferences were loaded.
        me.preferences.put("account_push_boast", false);
        BoastPreferences.getInstance(app).setUserId(me.id);
        home = home(me);
        // the drawer's header takes clicks once the user's row is loaded
        await(() -> home.findViewById(R.id.imageButton_settings).hasOnClickListeners());
        home.findViewById(R.id.imageButton_settings).performClick();
        // The settings are started for a result; the intent is kept so the logout test can hand
        // the result back to home.
        intent = shadowOf(home).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_settings);
        // Tests read and change preferences only after the server's values are in, or loading
        // could overwrite their changes.
        await(() -> PreferencesSync.getInstance(app).loaded);
    }

    private Preference preference(int key) {
        return fragment.findPreference(settings.getString(key));
    }

    /** Clicks the preference, and returns the screen it starts. */
    private Intent click(int key) {
        // Calls the listener directly; a preference without one throws a NullPointerException
        // here.
        preference(key).getOnPreferenceClickListener().onPreferenceClick(preference(key));
        return shadowOf(settings).getNextStartedActivity();
    }

    private boolean stored(int key) {
        // Defaults to true, so false can only come from a stored value.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(settings.getString(key), true);
    }

    // Jobs 96, 97
    @Test
    public void loadsPreferencesAndSavesThemOnLeaving() throws Exception {
        openSettings("settings96");
        assertFalse(stored(R.string.settings_push_notifications_boast_key));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(settings.getString(R.string.settings_publish_in_all_boast_key), false).apply();
        // Leaving the screen sends the local preferences to the server; the publish-in-all key is
        // stored there as "boast_global".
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
        Intent push = click(R.string.settings_notifications_push_screen_key);
        SubScreenPreferenceActivity screen = Robolectric.buildActivity(SubScreenPreferenceActivity.class, push).setup().get();
        SubScreenPreferenceFragment sub = (SubScreenPreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_preference_subscreen);
        // Lets the sub-screen build its list before row 0 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) sub.getView()).performItemClick(null, 0, 0);
        // Row 0 is the switch that stops all push; turning it on disables each kind of push below
        // it.
        assertTrue(stored(R.string.settings_push_notifications_key));
        for (int key : new int[]{R.string.settings_push_notifications_boast_key, R.string.settings_push_notifications_brag_key, R.string.settings_push_notifications_echo_key}) {
            assertFalse(sub.findPreference(screen.getString(key)).isEnabled());
        }
    }

    // Job 99
    @Test
    public void permissionsScreenShowsPermissions() throws Exception {
        openSettings("settings99");
        Intent permissions = click(R.string.settings_permissions);
        // The sub-screen takes its layout from EXTRA_XML_ID; the default 0 fails this check if the
        // extra is missing.
        assertEquals(R.xml.preference_permissions, permissions.getIntExtra("EXTRA_XML_ID", 0));
        SubScreenPreferenceActivity screen = Robolectric.buildActivity(SubScreenPreferenceActivity.class, permissions).setup().get();
        SubScreenPreferenceFragment sub = (SubScreenPreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_preference_subscreen);
        assertTrue(sub.findPreference(screen.getString(R.string.settings_publish_in_all_boast_key)) != null);
    }

    // Job 100
    @Test
    public void changesPasswordAfterChecks() throws Exception {
        openSettings("settings100");
        click(R.string.settings_password_key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText("secret1");
        ((EditText) dialog.findViewById(R.id.new_password)).setText("secret22");
        EditText confirm = dialog.findViewById(R.id.confirm_password);
        confirm.setText("secret23");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On a mismatch the error goes on the confirm field and the dialog stays open, so the same
        // button can be pressed again.
        assertEquals("Passwords do not match", confirm.getError().toString());
        confirm.setText("secret22");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new password reaches both the device account and the server.
        await(() -> "secret22".equals(AccountManager.get(app).getPassword(AppUtils.getUserAccount(app))));
        assertEquals("secret22", me.password);
    }

    // Job 101
    @Test
    public void blacklistPagesAndUnblocks() throws Exception {
        openSettings("settings101");
        // 21 blocked users: one more than the page of 20.
        for (int i = 0; i < 21; i++) {
            me.blacklist.add(user("blocked101n" + i).id);
        }
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class, click(R.string.settings_blacklist_key)).setup().get();
        ListView list = blacklist.findViewById(R.id.black_list);
        await(() -> list.getCount() == 20);
        // First 10 plus 10 visible reaches the total of 20, the end of the list.
        shadowOf(list).getOnScrollListener().onScroll(list, 10, 10, 20);
        await(() -> list.getCount() == 21);
        // Lays out the rows so that getChildAt(0) is not null.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.unblock_button).performClick();
        await(() -> list.getCount() == 20);
        assertEquals(20, me.blacklist.size());
    }

    // Job 104
    @Test
    public void aboutShowsVersion() throws Exception {
        openSettings("settings104");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, click(R.string.settings_about_key)).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textView_version)).getText().toString());
    }

    // Jobs 105, 106, 107
    @Test
    public void tutorialFeedbackAndRate() throws Exception {
        openSettings("settings105");
        Intent help = click(R.string.settings_help_key);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, help).setup().get();
        // Opening the tutorial already marks it seen, before its button is pressed.
        assertTrue(BoastPreferences.getInstance(app).prefs.getBoolean("tutorialSeen", false));
        tutorial.findViewById(R.id.button_ok).performClick();
        assertTrue(tutorial.isFinishing());
        Intent mail = click(R.string.settings_feedback_key);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + AppConfig.getValue(2), mail.getDataString());
        assertEquals("market://details?id=com.zalnorex.bhost", click(R.string.settings_rate_key).getDataString());
    }

    // Job 108
    @Test
    public void logoutGoesBackToSplash() throws Exception {
        openSettings("settings108");
        // Waits for the device to register, so that its removal on logout can be checked at the
        // end.
        await(() -> !me.devices.isEmpty());
        fragment.getListView().findViewById(R.id.button_logout).performClick();
        await(() -> settings.isFinishing());
        assertNull(AppUtils.getUserAccount(app));
        // The test hands the settings' result to home itself.
        shadowOf(home).receiveResult(intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        await(() -> home.isFinishing());
        Intent toSplash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        // Both flags must be set; other flags are masked off.
        int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newClearedTask, toSplash.getFlags() & newClearedTask); // the signed-in screens are gone from back
        await(me.devices::isEmpty); // the server forgets the device
    }

    // Job 102
    @Test
    public void linksFacebookOverAnotherUserThenUnlinks() throws Exception {
        openSettings("settings102");
        ApiServer.User other = user("other102");
        // The token belongs to another user, so linking must take it from them.
        other.facebookToken = "fb-102";
        click(R.string.settings_facebook_key);
        // the device's Facebook app signs in and hands in its token
        Session.openActiveSessionWithAccessToken(app, "fb-102", null);
        // ProgressDialog is an AlertDialog too, so the wait skips it and stops at the
        // confirmation.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountManager accounts = AccountManager.get(app);
        await(() -> accounts.getUserData(AppUtils.getUserAccount(app), "authTokenfacebook") != null);
        assertEquals("fb-102", me.facebookToken);
        // Linking moved the token: the other user no longer has it.
        assertNull(other.facebookToken);

        // A second click on a linked account unlinks it.
        click(R.string.settings_facebook_key);
        await(() -> accounts.getUserData(AppUtils.getUserAccount(app), "authTokenfacebook") == null);
        assertNull(me.facebookToken);
    }

    // Job 102: a Facebook-only account is asked for a password before unlinking
    @Test
    public void unlinkingWithoutPasswordAsksForOne() throws Exception {
        ApiServer.User social = server.newUser("social102", "Social102@Mail.Boast-Test.example");
        social.token = "token102";
        social.facebookToken = "fb-social102";
        Session.openActiveSessionWithAccessToken(app, "fb-social102", null);
        AccountManager accounts = AccountManager.get(app);
        signIn(social, null); // a Facebook account: a token, no password (home() keeps this account)
        // Marks the device account as linked to Facebook.
        accounts.setUserData(AppUtils.getUserAccount(app), "authTokenfacebook", "token102");
        openSettings(social);
        click(R.string.settings_facebook_key);
        // Without a password, unlinking first shows a dialog that sets email and password.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_sign_up_email)).setText("Social102@Mail.Boast-Test.example");
        ((EditText) dialog.findViewById(R.id.editText_sign_up_password)).setText("secret9");
        ((EditText) dialog.findViewById(R.id.editText_sign_up_confirm_password)).setText("secret9");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "secret9".equals(accounts.getPassword(AppUtils.getUserAccount(app))));
        assertNull(social.facebookToken);
        assertEquals("secret9", social.password);
    }
}
