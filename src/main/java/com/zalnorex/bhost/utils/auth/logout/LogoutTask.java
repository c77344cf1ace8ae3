package com.zalnorex.bhost.utils.auth.logout;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.Channel;
import com.zalnorex.bhost.data.Notification;
import com.zalnorex.bhost.data.PhotoColumns;
import com.zalnorex.bhost.data.TrendingColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.gcm.DeviceUnregistrar;
import com.zalnorex.bhost.gcm.GcmContext;
import com.zalnorex.bhost.util.AppUtils;

import java.io.File;

/**
 * Logs the user out: unregisters the device, wipes the local data, the caches and the preferences,
 * removes the account, then tells the listener on the UI thread.
 */
public final class LogoutTask extends AsyncTask<Void, Void, Void> {
	private final Context context;
	private final ResultListener listener;

	public LogoutTask(Context context, ResultListener listener) {
		// The task keeps the application context, not the caller's activity, while it runs in the
		// background.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// no more pushes for this device
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty string means no registration id, and the unregister step is skipped.
		String registrationId = preferences.getString("registration_id", "");
		if (registrationId.length() > 0) {
			// The DELETE carries no credentials, so removing the account below does not affect it.
			new DeviceUnregistrar(new GcmContext(context)).onRegistrationId(registrationId);
		}

		// local data
		context.getContentResolver().delete(BhostItem.bhostUri, null, null);
		context.getContentResolver().delete(BhostSourceColumns.bhostSourceUri, null, null);
		context.getContentResolver().delete(UserProfile.userUri, null, null);
		context.getContentResolver().delete(Channel.channelUri, null, null);
		context.getContentResolver().delete(PhotoColumns.photoUri, null, null);
		context.getContentResolver().delete(Notification.notificationUri, null, null);
		context.getContentResolver().delete(TrendingColumns.trendingUri, null, null);
		UserProfile.clearCache();
		deleteRecursively(context.getExternalFilesDir(null));
		deleteRecursively(AppUtils.getCacheDirectory(context));
		// commit() is synchronous on this background thread. It also clears the registration id
		// read above.
		preferences.edit().clear().commit();

		// the account
		Account account = AppUtils.getUserAccount(context);
		if (account != null) {
			AccountManager.get(context).removeAccountExplicitly(account);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listener != null) {
			// The listener may be null, in which case completion is silent.
			listener.onAuthCleared();
		}
	}

	private static void deleteRecursively(File fileOrDir) {
		if (fileOrDir == null) {
			return;
		}
		// Children are deleted first, because File.delete fails on a non-empty directory. When
		// listFiles returns null, the directory's own delete fails quietly.
		if (fileOrDir.isDirectory()) {
			File[] dirContents = fileOrDir.listFiles();
			if (dirContents != null) {
				for (File dirContent : dirContents) {
					deleteRecursively(dirContent);
				}
			}
		}
		// The root itself is removed too, not only its contents.
		fileOrDir.delete();
	}
}
