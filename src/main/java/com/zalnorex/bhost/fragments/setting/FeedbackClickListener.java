/*
 * Handles a tap on the feedback preference. It logs an analytics event, then opens an email
 * composer addressed to the value from AppConfig.getValue(2). The owning SettingsFragment supplies
 * the localized subject and starts the activity.
 */
package com.zalnorex.bhost.fragments.setting;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.util.AppConfig;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
	/**
	 * Used both for the subject string resource and to start the email activity.
	 */
	final SettingsFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param sFragment fragment
	 */
	FeedbackClickListener(final SettingsFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Feedback", null);

		final String supportEmail = AppConfig.getValue(2);
		final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
		        fragment.getString(R.string.settings_feedback_email_subject));
		// Intent.setData clears any type set earlier, so after this line only the mailto URI
		// remains. With ACTION_SENDTO, that URI limits the handlers to mail apps.
		intent.setData(Uri.parse("mailto:" + supportEmail));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fragment.startActivity(intent);
		// Returning false reports the click as not handled, so the preference's default click
		// handling still runs.
		return false;
	}
}
