package com.zalnorex.bhost;

import android.app.Application;

import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.Configuration2;

public class BoastApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();

		try {
			Configuration2.setEnv();
			Configuration2.getInstance(getApplicationContext()); 
			AnalyticsTracker.initialize(getApplicationContext(), Configuration2.getValue(7));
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
