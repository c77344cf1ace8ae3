/*
 * Sends screen views and events to Google Analytics through one static tracker that initialize
 * creates, so initialize must run first; until then the dimension and tracking calls build no
 * hits. Both tracking methods flush locally queued hits right after sending.
 */
package com.zalnorex.bhost.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GAUsage;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Log;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsTracker
{
	private static Tracker tracker;

	public static void setCustomDimension(int index, String value)
	{
		if(tracker != null)
		{
			String key;
			// Dimension keys are 1-based, so index 3 gives "&cd3"; a zero or negative index is
			// logged and the value is set under an empty key instead.
			if(index <= 0)
			{
				Log.e("index out of range for &cd (" + index + ")");
				key = "";
			}
			else
				key = "&cd" + index;
			tracker.set(key, value);
		}
	}

	public static void initialize(Context context, String gaTrackingId)
	{
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		tracker = analytics.getTracker(gaTrackingId, gaTrackingId);
		// Forcing local dispatch lets the dispatchLocalHits calls in the tracking methods flush
		// hits straight away.
		GAServiceManager.getInstance().setForceLocalDispatch();
	}

	public static void trackScreen(String screenName)
	{
		if(tracker != null)
		{
			GAUsage.getInstance().setUsage(GAUsage.Field.CONSTRUCT_APP_VIEW);
			MapBuilder builder = new MapBuilder();
			builder.set("&t", "appview");
			// The screen name goes under the bare "&cd" key, not a numbered dimension.
			tracker.send(builder.set("&cd", screenName).build());
		}
		// The flush runs even when initialize was never called.
		GAServiceManager.getInstance().dispatchLocalHits();
	}

	public static void trackEvent(String category, String action, String label,
	                              Long value)
	{
		if(tracker != null)
		{
			GAUsage.getInstance().setUsage(GAUsage.Field.CONSTRUCT_EVENT);
			MapBuilder builder = new MapBuilder();
			builder.set("&t", "event");
			builder.set("&ec", category);
			builder.set("&ea", action);
			builder.set("&el", label);
			// A null value stays null instead of becoming the text "null".
			builder.set("&ev", value == null ? null : Long.toString(value));
			tracker.send(builder.build());
		}
		GAServiceManager.getInstance().dispatchLocalHits();
	}
}
