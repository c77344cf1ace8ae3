/*
 * Builds one tutorial page as a bare ImageView whose picture is looked up by name from its
 * position argument.
 */
package com.zalnorex.bhost.activities.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnorex.bhost.R;

/**
 * One page of the tutorial: the picture drawable/tutorial_&lt;page number&gt;, the app icon when there is none.
 */
public final class TutorialPageFragment extends Fragment {
	private static final String ARG_POSITION = "position";

	public static TutorialPageFragment newInstance(int position) {
		TutorialPageFragment fragment = new TutorialPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments the fragment shows page 0.
		int position = getArguments() != null ? getArguments().getInt(ARG_POSITION) : 0;
		// Drawables are numbered from 1, so position 0 looks up tutorial_1 and position 3
		// tutorial_4; getIdentifier returns 0 when no such drawable exists.
		int pictureId = getResources().getIdentifier("tutorial_" + (position + 1), "drawable",
				getActivity().getPackageName());
		ImageView picture = new ImageView(getActivity());
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A zero id means no picture for that page, so the launcher icon is shown instead.
		picture.setImageResource(pictureId != 0 ? pictureId : R.drawable.ic_launcher);
		return picture;
	}
}
