package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Fragment representing the boasts of one of the user's streams (channels).
 */
public final class UserStreamFragment extends BoastStreamFragment {

	/**
	 * Instantiates the fragment for a stream.
	 *
	 * @param title     name of the stream, shown as title
	 * @param channelId id of the stream
	 * @param context   application context
	 * @return The new UserStreamFragment.
	 */
	public static UserStreamFragment newInstance(String title, long channelId, Context context) {
		UserStreamFragment fragment = new UserStreamFragment();
		fragment.context = context;

		Bundle args = new Bundle();
		args.putInt("fragmentId", 1);
		args.putLong("streamId", channelId);
		if (title != null) {
			args.putString("title", title);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			channelId = getArguments().getLong("streamId");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupEmptyView(ViewGroup viewGroup) {
		viewGroup.findViewById(R.id.linear_layout_boasters_to_follow).setOnClickListener(
				new EditStreamClickListener(this));
	}

	@Override
	protected Integer getEmptyLayoutId() {
		return R.layout.empty_view_stream;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AnalyticsTracker.trackScreen("Stream Screen");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
