/*
 * Application entry point that, at process start, sets the configuration environment, creates the
 * AppConfig instance and starts analytics with a configured value.
 */
package com.zalnorex.bhost;

import android.app.Application;

import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.AppConfig;

public class BoastApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Failures are only printed, so a configuration or analytics error does not stop the app
		// from starting.
		try {
			AppConfig.setEnv();
			AppConfig.getInstance(getApplicationContext()); 
			AnalyticsTracker.initialize(getApplicationContext(), AppConfig.getValue(7));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTerminate() {
		AppUtils.updateDialogShowing = false;
		super.onTerminate();
	}
	
	
}
