package com.zalnorex.bhost.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.ah;
import com.google.analytics.tracking.android.ai;
import com.google.analytics.tracking.android.aj;
import com.google.analytics.tracking.android.am;
import com.google.analytics.tracking.android.ap;
import com.google.analytics.tracking.android.ax;
import com.google.analytics.tracking.android.r;

public final class AnalyticsTracker
{
	private static ax tracker;

	public static void setCustomDimension(int index, String value)
	{
		if(tracker != null)
		{
			String key;
			if(index <= 0)
			{
				am.a("index out of range for &cd (" + index + ")");
				key = "";
			}
			else
				key = "&cd" + index;
			tracker.a(key, value);
		}
	}

	public static void initialize(Context context, String gaTrackingId)
	{
		aj analytics = aj.a(context);
		tracker = analytics.a(gaTrackingId, gaTrackingId);
		r.a().d();
	}

	public static void trackScreen(String screenName)
	{
		if(tracker != null)
		{
			ah.a().a(ai.CONSTRUCT_APP_VIEW);
			ap builder = new ap();
			builder.a("&t", "appview");
			tracker.a(builder.a("&cd", screenName).a());
		}
		r.a().c();
	}

	public static void trackEvent(String category, String action, String label,
	                              Long value)
	{
		if(tracker != null)
		{
			ah.a().a(ai.CONSTRUCT_EVENT);
			ap builder = new ap();
			builder.a("&t", "event");
			builder.a("&ec", category);
			builder.a("&ea", action);
			builder.a("&el", label);
			builder.a("&ev", value == null ? null : Long.toString(value));
			tracker.a(builder.a());
		}
		r.a().c();
	}
}
