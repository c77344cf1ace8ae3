/*
 * Shows a sub-screen of preferences whose XML resource id comes from the host
 * SubScreenPreferenceActivity. When that screen contains a push-notifications switch, three
 * related entries are enabled or disabled from the switch's current state, and a change listener
 * is attached to the switch. The fragment registers for shared-preference changes and obtains the
 * PreferencesSync instance, releasing both in onDestroy.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.setting.SubScreenPreferenceActivity;
import com.zalnorex.bhost.fragments.PreferenceListFragment;
import com.zalnorex.bhost.preferences.PreferencesSync;

import org.jraf.android.backport.switchwidget.SwitchPreference;

public class SubScreenPreferenceFragment extends PreferenceListFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	private PreferencesSync sync;

	/**
	 * Adds nothing to the list, unlike SettingsFragment, which adds a footer.
	 */
	@Override
	public final void bindListView(final ListView listView) {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		// Throws ClassCastException if the host is a different activity. xmlId must already be set
		// when onCreate runs.
		final SubScreenPreferenceActivity activity = (SubScreenPreferenceActivity) getActivity();
		inflatePreferences(activity.xmlId);

		final SwitchPreference pushPreference = (SwitchPreference) findPreference(this
				.getString(R.string.settings_push_notifications_key));

		// Null when the inflated XML has no push switch; in that case none of the three related
		// entries are touched.
		if (pushPreference != null) {
			// A checked switch disables all three entries, and an unchecked one enables them. When
			// the switch exists, all three keys must exist too, or setEnabled is called on null.
			if (!pushPreference.isChecked()) {
				findPreference(
						getString(R.string.settings_push_notifications_boast_key))
						.setEnabled(true);
				findPreference(
						getString(R.string.settings_push_notifications_brag_key))
						.setEnabled(true);
				findPreference(
						getString(R.string.settings_push_notifications_echo_key))
						.setEnabled(true);

			} else {
				findPreference(
						getString(R.string.settings_push_notifications_boast_key))
						.setEnabled(false);
				findPreference(
						getString(R.string.settings_push_notifications_brag_key))
						.setEnabled(false);
				findPreference(
						getString(R.string.settings_push_notifications_echo_key))
						.setEnabled(false);
			}

			pushPreference
					.setOnPreferenceChangeListener(new PushNotificationPreferenceChangeListener(
							this));
		}

		preferenceManager
				.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		sync = PreferencesSync
				.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public void onDestroy() {
		preferenceManager.getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		// Only the reference is dropped; unlike SettingsFragment, no sync listener was set here.
		sync = null;
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPrefs,
			final String key) {
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Uses the same cell selector as the main settings list.
		getListView().setSelector(R.drawable.cell_selector);
	}
}
