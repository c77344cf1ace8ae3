/*
 * Inflates the about screen and puts the version name that AppConfig returns for the application
 * context into its version label.
 */
package com.zalnorex.bhost.fragments.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.fragments.BaseFragment;
import com.zalnorex.bhost.util.AppConfig;

public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	        final Bundle savedInstanceState) {
		View view;

		// Passing false leaves attaching the view to the fragment framework, which takes the
		// returned view.
		view = inflater.inflate(R.layout.fragment_about, container, false);

		final TextView versionTextView = (TextView) view.findViewById(R.id.textView_version);
		versionTextView.setText(AppConfig.getVersionName(getActivity().getApplicationContext()));

		return view;
	}
}
