/*
 * Reacts to session events through SessionCallbacks. When a session opens, it reads ten boolean
 * settings from the default shared preferences and packs them into a preferences API request. It
 * submits that request through the request manager, with the fragment's PreferencesSync as
 * callback. On each session state change, it updates the summary of the Facebook settings row to
 * show closed, opened or opening.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.session.SessionCallbacks;
import com.zalnorex.bhost.preferences.PreferencesSync;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.PreferencesRequest;
import com.facebook.SessionState;

final class SettingsSaveListener implements SessionCallbacks {
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	SettingsSaveListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final void onSessionOpened() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
		// Every setting defaults to true when its key has never been written, so an untouched
		// preference is sent as enabled.
		final boolean newNotificationStreamPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_push_notifications_key), true);
		final boolean newBoastPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_push_notifications_boast_key), true);
		final boolean newBragPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_push_notifications_brag_key), true);
		final boolean newEchoPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_push_notifications_echo_key), true);
		final boolean newAccessMyStreamPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_user_access_my_stream_key), true);
		final boolean newBhostPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_perm_bhost_on_stream_key), true);
		final boolean newEchoOnBoastPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_perm_echo_on_stream_key), true);
		final boolean newBragOnBoastPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_perm_brag_on_stream_key), true);
		final boolean newAutoEchoPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_perm_echo_my_boasts_key), true);
		final boolean newPublishAllPermission = prefs.getBoolean(
				fragment.getString(R.string.settings_publish_in_all_boast_key), true);

		final PreferencesSync sync = fragment.sync;
		final Context context = sync.context;
		// The arguments are positional and ordered differently from the reads above: the bhost
		// flag goes fifth, auto echo sixth, access my stream seventh and echo on boast last. Keep
		// this order matched to the create signature when adding a setting.
		final ApiRequest request = PreferencesRequest.create(newNotificationStreamPermission,
		        newBoastPermission,
		        newBragPermission,
		        newEchoPermission,
		        newBhostPermission,
		        newAutoEchoPermission,
		        newAccessMyStreamPermission,
		        newBragOnBoastPermission,
		        newPublishAllPermission,
		        newEchoOnBoastPermission);
		// Assigned before submit so the response reaches the sync object.
		request.callback = sync;
		RequestManager.getInstance(context).submit(request);
	}

	@Override
	public final void onSessionStateChanged(final SessionState state) {
		final Preference fBPreference = fragment.findPreference(fragment.getString(R.string.settings_facebook_key));
		// Only these three states change the summary; any other state leaves the previous text in
		// place.
		switch (state) {
		case CLOSED:
			fBPreference.setSummary(R.string.state_social_not_connected);
			break;
		case OPENED:
			fBPreference.setSummary(R.string.state_social_connected);
			break;
		case OPENING:
			fBPreference.setSummary(R.string.state_social_connecting);
			break;
		default:
			break;
		}
	}
}
