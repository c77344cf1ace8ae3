package com.zalnorex.bhost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.zalnorex.bhost.helpers.ActionBarHelper;

import java.lang.ref.WeakReference;

/**
 * Initialises the screens: follows the activity in front and sets up its action bar and title.
 */
public final class AppInitializer implements Application.ActivityLifecycleCallbacks {
	private static AppInitializer instance;

	private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
	private Application application;

	private AppInitializer() {
	}

	public static AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	/**
	 * Makes the given activity the current screen and follows the screens of its application from now on.
	 */
	public void attach(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
		Application app = activity.getApplication();
		if (app != null && app != application) {
			if (application != null) {
				application.unregisterActivityLifecycleCallbacks(this);
			}
			application = app;
			app.registerActivityLifecycleCallbacks(this);
		}
	}

	/**
	 * Sets up the action bar of the current screen: app icon, title and up navigation.
	 */
	public void initialize() {
		Activity activity = currentActivity.get();
		if (activity != null && activity.getActionBar() != null) {
			android.app.ActionBar actionBar = activity.getActionBar();
			actionBar.setIcon(R.drawable.icon_header_boast);
			actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_HOME
					| android.app.ActionBar.DISPLAY_HOME_AS_UP | android.app.ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.show();
		}
	}

	/**
	 * Starts a full screen form (sign in, sign up): the screen brings its own header, the action bar is hidden.
	 */
	public void start() {
		Activity activity = currentActivity.get();
		if (activity != null && activity.getActionBar() != null) {
			activity.getActionBar().hide();
		}
	}

	public void setTitle(String title) {
		Activity activity = currentActivity.get();
		if (activity != null) {
			activity.setTitle(title);
		}
	}

	public void setTitleRes(int titleId) {
		Activity activity = currentActivity.get();
		if (activity != null) {
			activity.setTitle(titleId);
		}
	}

	/**
	 * @return the action bar of the current screen, null when it has none
	 */
	public ActionBar getActionBar() {
		Activity activity = currentActivity.get();
		if (activity instanceof ActionBarActivity) {
			return ((ActionBarActivity) activity).getSupportActionBar();
		}
		return null;
	}

	/**
	 * @return a helper on the action bar of the current screen, null when it has none
	 */
	public ActionBarHelper getActionBarHelper() {
		Activity activity = currentActivity.get();
		if (activity == null || activity.getActionBar() == null) {
			return null;
		}
		return new ActionBarHelper(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		currentActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// stays the current screen until another one comes to the front
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// stays the current screen until another one comes to the front
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// nothing kept across instances
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == currentActivity.get()) {
			currentActivity = new WeakReference<Activity>(null);
		}
	}
}
