/*
 * Builds the main settings list from layout_settings, attaches a click listener to each entry and
 * adds a footer with a sign-out button. On creation it sets a completion listener on the shared
 * PreferencesSync instance and starts a fetch. A non-cancelable progress dialog shown in
 * onViewCreated stays up until onRequestSuccess hides it. One request id in onRequestSuccess
 * rebuilds the whole screen. While attached, the fragment installs a SettingsSaveListener on the
 * host PreferenceActivity. Once authentication is cleared, it finishes that activity with an exit
 * flag.
 */
package com.zalnorex.bhost.fragments.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.setting.PreferenceActivity;
import com.zalnorex.bhost.callbacks.session.SessionCallbacks;
import com.zalnorex.bhost.callbacks.session.SessionListener;
import com.zalnorex.bhost.fragments.PreferenceListFragment;
import com.zalnorex.bhost.utils.auth.logout.ResultListener;
import com.zalnorex.bhost.preferences.PreferencesSync;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends PreferenceListFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, RequestCallback, ResultListener {
	Intent pendingIntent = null;
	/**
	 * Dismissed when the password-update result arrives, so it must already be set by then.
	 */
	Dialog passwordDialog;
	/**
	 * Created lazily by showProgress and reused for every later message.
	 */
	ProgressDialog progressDialog;
	SessionListener sessionListener;
	/**
	 * Shared singleton; onDestroy clears its listener slot before dropping the reference.
	 */
	PreferencesSync sync;
	/**
	 * Handed to the activity in onAttach and set to null in onDetach.
	 */
	private SessionCallbacks settingsListener = new SettingsSaveListener(this);
	/**
	 * Written into AccountManager when the password update succeeds, so it must hold the value
	 * that was sent.
	 */
	String newPassword;

	/**
	 * Init all the click listeners for preference
	 */
	private void setPreferenceListeners() {
		findPreference(
				getString(R.string.settings_notifications_push_screen_key))
				.setOnPreferenceClickListener(
						new NotificationsClickListener(this));

		findPreference(getString(R.string.settings_permissions))
				.setOnPreferenceClickListener(
						new PermissionsClickListener(this));

		((PreferenceScreen) findPreference(getString(R.string.settings_blacklist_key)))
				.setOnPreferenceClickListener(new BlackListClickListener(this));

		((PreferenceScreen) findPreference(getString(R.string.settings_password_key)))
				.setOnPreferenceClickListener(new PasswordClickListener(this));

		findPreference(getString(R.string.settings_facebook_key))
				.setOnPreferenceClickListener(new FacebookPreferenceClickListener(
						this));

		findPreference(getString(R.string.settings_about_key))
				.setOnPreferenceClickListener(
						new AboutPreferenceClickListener(this));

		((PreferenceScreen) findPreference(getString(R.string.settings_help_key)))
				.setOnPreferenceClickListener(new TutorialClickListener(this));

		((PreferenceScreen) findPreference(getString(R.string.settings_feedback_key)))
				.setOnPreferenceClickListener(new FeedbackClickListener(this));

		((PreferenceScreen) findPreference(getString(R.string.settings_rate_key)))
				.setOnPreferenceClickListener(new RateClickListener(this));

	}

	/**
	 * The footer is added with no data and as not selectable, so list clicks never land on it;
	 * only its sign-out button reacts.
	 */
	@Override
	public final void bindListView(final ListView listView) {
		// Footer
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View footer = inflater.inflate(R.layout.footer_preference, null,
				false);
		listView.addFooterView(footer, null, false);
		// Sign out
		final Button signOutButton = (Button) footer
				.findViewById(R.id.button_logout);
		signOutButton.setOnClickListener(new LogoutClickListener(this));

	}

	/**
	 * One dialog is reused, so a null message keeps the text from the previous call. A null
	 * cancelable throws on unboxing.
	 */
	final void showProgress(final Boolean cancelable, final String message,
			final String title) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setCancelable(cancelable.booleanValue());
		if (message != null) {
			progressDialog.setMessage(message);
		}
		if (message != null) {
			progressDialog.setTitle(title);
		}

		progressDialog.show();
	}

	/**
	 * Does nothing if showProgress was never called.
	 */
	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	/**
	 * Logout from app.	
	 */
	public final void onAuthCleared() {
		// The activity's own intent is reused as the result, so the caller receives the "exit"
		// extra with RESULT_OK before the activity closes.
		hideProgress();
		final Intent intent = getActivity().getIntent();
		intent.putExtra("exit", true);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// The host must be both a SessionListener and a PreferenceActivity. Either failed cast is
		// rethrown with the activity's description.
		try {
			this.sessionListener = (SessionListener) activity;
			((PreferenceActivity) activity).sessionCallbacks = settingsListener;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must be PreferenceActivity");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflatePreferences(R.xml.layout_settings);
		// Must follow inflation, since the listeners are attached to the inflated preferences.
		setPreferenceListeners();

		preferenceManager.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		sync = PreferencesSync.getInstance(getActivity()
				.getApplicationContext());
		// The listener is set before fetch so that a completion can reach this fragment.
		sync.listener = new SyncCompletionListener(this);
		sync.fetch();

	}

	@Override
	public void onDestroy() {
		// Unregistering stops shared-preference callbacks from reaching a destroyed fragment.
		preferenceManager.getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		// Clears the singleton's listener so the sync no longer points at this fragment.
		sync.listener = null;
		sync = null;
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();

		((PreferenceActivity) getActivity()).sessionCallbacks = null;
		settingsListener = null;

	}

	@Override
	public void onResume() {

		AnalyticsTracker.trackScreen("Settings Screen");
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(
			final SharedPreferences sharedPreferences, final String key) {
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getListView().setSelector(R.drawable.cell_selector);
		// Not cancelable, so it stays up until hideProgress is called from a request result.
		showProgress(false, getString(R.string.waiting),
				getString(R.string.settings_title));
	}

	@Override
	public final void onRequestSuccess(final int requestId,
			final Object requestResult) {

		// The progress dialog is hidden in every handled case except the default.
		switch (requestId) {
		// No connection
		case -1:
			// No connection: close the waiting dialog and tell the user.
			hideProgress();
			Toast.makeText(getActivity(), R.string.no_connection,
					Toast.LENGTH_SHORT).show();
			break;
		// Password updated
		case 30000000:
			try {
				new JSONObject((String) requestResult);

			} catch (final JSONException e) {
				e.printStackTrace();
			}

			final Account account = AppUtils.getUserAccount(getActivity()
					.getApplicationContext());
			final AccountManager manager = AccountManager.get(getActivity()
					.getApplicationContext());

			// Stores the new password on the device account to match the successful update.
			manager.setPassword(account, newPassword);
			AnalyticsTracker.trackEvent("Request",
					"Success", "Update Password", null);
			passwordDialog.dismiss();
			hideProgress();
			Toast.makeText(getActivity(),
					R.string.settings_new_password_is_saved, Toast.LENGTH_SHORT)
					.show();
			break;
		// Rebuild the settings screen
		case 80000000:
			// The rebuild runs only if a progress dialog was ever created.
			// setPreferenceScreen(null) drops the old screen, and then a fresh one is inflated and
			// its listeners are reattached.
			if (progressDialog != null) {
				progressDialog.setOnCancelListener(null);
				hideProgress();
				setPreferenceScreen(null);
				inflatePreferences(R.xml.layout_settings);
				setPreferenceListeners();
			}
			break;
		// Permissions and notifications saved
		case 90000000:
			AnalyticsTracker.trackEvent("Request",
					"Success", "Permissions", null);
			AnalyticsTracker.trackEvent("Request",
					"Success", "Notifications", null);
			hideProgress();
			break;
		default:
			break;
		}

	}

	@Override
	public final void onRequestError(final int reqId, final int progress,
			final Object data, final Object extra) {
	}
}
