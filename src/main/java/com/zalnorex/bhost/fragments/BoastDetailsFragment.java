/*
 * Shows one boast's details by hosting a child content fragment and adjusting the host activity's
 * action bar and floating record button. onViewCreated reads the arguments written by newInstance,
 * loads the boast and its author, and adds the child fragment once. onResume reads the boast id
 * again only if it is still unset and reloads the boast and the signed-in user's profile. If
 * either is missing it leaves through back navigation; otherwise it hides the floating button or
 * wires it to record a brag on this boast. The code casts its activity to
 * AbstractBaseWithOldImageActivity and HomeActivity, so it must be hosted by an activity of those
 * types.
 */
package com.zalnorex.bhost.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;

public final class BoastDetailsFragment extends BaseFragment implements RequestCallback {

	/**
	 * Bundle keys shared by newInstance and onViewCreated; both sides must use the same key for
	 * each value so that it makes the round trip.
	 */
	public static String ARG_BOAST_ID_KEY = "ARG_BOAST_ID";
	public static String ARG_BRAG_ID_KEY = "ARG_BRAG_ID";
	public static String ARG_AUTO_PLAY_KEY = "ARG_AUTO_PLAY";
	
	private Long boastId;
	private Long bragId;
	private BhostItem boastRecord;
	private UserProfile accountRecord;
	/**
	 * Null until read from the arguments; onViewCreated fills it only while it is still null, so a
	 * value set earlier survives when the view is created again.
	 */
	private Boolean autoPlay = null;

	/**
	 * Child fragment that holds the details content; keeping the reference lets onViewCreated add
	 * it only once per fragment instance.
	 */
	BoastDetailsContentFragment detailsFragment;

	public BoastDetailsFragment() {

	}

	/**
	 * The put calls take primitives, so boastId, bragId and autoPlay must each be non-null when
	 * passed in.
	 */
	public static BoastDetailsFragment newInstance(Long boastId, Long bragId, Boolean autoPlay) {
		BoastDetailsFragment fragment = new BoastDetailsFragment();

		Bundle args = new Bundle();
		args.putLong(ARG_BOAST_ID_KEY, boastId);
		args.putLong(ARG_BRAG_ID_KEY, bragId);
		args.putBoolean(ARG_AUTO_PLAY_KEY, autoPlay);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_details_boast, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// boastId is normally set in onViewCreated; this fallback reads it from the arguments,
		// with -1 when the key is absent.
		if (boastId == null) {
			if (getArguments() != null) {
				boastId = getArguments().getLong(ARG_BOAST_ID_KEY, -1L);
			}
		}

		((AbstractBaseWithOldImageActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_boast_details);

		if (getActivity() instanceof RefreshCallbacks) {
			((RefreshCallbacks) getActivity()).setRefreshColor(null);
		}

		// Both records are reloaded on every resume, and the back-navigation exits below run
		// before any button setup.
		BhostItem boast = BhostItem.loadById(getActivity().getApplicationContext(), boastId);
		UserProfile account = UserProfile.loadById(getActivity(),
				BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId());
		if (boast == null) {
			getActivity().onBackPressed();
		} else if (account == null) {
			getActivity().onBackPressed();
		} else if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
			// The button hides only when the viewer is not the owner, the author's profile loads,
			// and the bit with value 2 in givenPermissions is clear. For example, givenPermissions
			// 5 (binary 101) gives 5 & 2 = 0, so the button hides, while 6 gives 2 and keeps it.
			// An author that cannot be loaded leaves the button available.
			UserProfile boaster = boast.getBoaster(getActivity().getApplicationContext());
			// Remove record buttons on someone else's boast without publish permission
			if (account.userId != boast.userId
					&& boaster != null && (boaster.givenPermissions & 2) == 0) {
				((AbstractBaseWithFloatingButtonActivity) getActivity()).hideFloatingButton();
			} else {
				// When the menu is blocked the button keeps whatever state it already had;
				// otherwise it is shown and set to record a brag for this boast id.
				if (!((HomeActivity) getActivity()).isMenuBlocked()) {
					((AbstractBaseWithFloatingButtonActivity) getActivity()).showFloatingButton();
					((AbstractBaseWithFloatingButtonActivity) getActivity()).setFloatingButtonAction(
							"com.zalnorex.boast.ACTION_RECORD_BRAG", boastId);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments overwrite boastId and bragId every time the view is created, with -1 as
		// the default when a key is missing.
		if (getArguments() != null) {
			Bundle extras = getArguments();
			boastId = extras.getLong(ARG_BOAST_ID_KEY, -1L);
			bragId = extras.getLong(ARG_BRAG_ID_KEY, -1L);
			if (autoPlay == null) {
				autoPlay = extras.getBoolean(ARG_AUTO_PLAY_KEY);
			}
			// accountRecord holds the boast's author, not the signed-in user, and stays null when
			// the boast is not found.
			boastRecord = BhostItem.loadById(getActivity().getApplicationContext(), boastId);
			accountRecord = null;
			if (boastRecord != null) {
				accountRecord = boastRecord.getBoaster(getActivity().getApplicationContext());
			}
		}

		((HomeActivity) getActivity()).updateActionBar(false, null, null);


		// Add the details child fragment only once
		if (detailsFragment == null) {
			// The child receives the same ids and flag; commit schedules the add to run later
			// rather than running it at once.
			detailsFragment = BoastDetailsContentFragment.newInstance(boastId, bragId, autoPlay);
			getChildFragmentManager().beginTransaction()
					.add(R.id.fragment_content_details, detailsFragment)
					.commit();
			

		}
	}
}
