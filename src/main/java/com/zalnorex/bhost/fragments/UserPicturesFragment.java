/*
 * Shows the pictures of one user as a gallery, backed by local photo rows with that user's id,
 * newest first. onCreate reads the id from the arguments and loads the user's profile before the
 * superclass runs, and loadPage asks the server for that user's pictures.json, 20 at a time.
 * Comparing the id with the user id stored in BoastPreferences decides both whether pictures can
 * be edited and which empty-gallery text appears.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.data.PhotoColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.UploadPictureRequest;
import com.zalnorex.bhost.preferences.BoastPreferences;

/**
 * Gallery of pictures for a given user
 * 
 */
public final class UserPicturesFragment extends PictureGalleryFragment {

	/**
	 * User id
	 */
	private long userId;
	/**
	 * User object
	 */
	private UserProfile user;

	/**
	 * Create new instance
	 * 
	 * @param userId
	 *            user id
	 * @return New instance of fragment
	 */
	public static UserPicturesFragment newInstance(final Long userId) {

		UserPicturesFragment myFragment = new UserPicturesFragment();

		Bundle args = new Bundle();
		// putLong unboxes the argument, so userId must not be null.
		args.putLong("userId", userId);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	protected void initViews(View layout) {
		View emptyView = layout.findViewById(android.R.id.empty);
		TextView tvEmptyGallery = (TextView) layout
				.findViewById(R.id.textview_empty_gallery);
		TextView tvEmptyGallery2 = (TextView) emptyView
				.findViewById(R.id.textview_add_picture);
		// The second line is rendered from HTML markup in the string resource.
		tvEmptyGallery2.setText(Html.fromHtml(getString(R.string.empty_view_gallery_part2)));
		
		// Own gallery: generic empty text plus the add-picture hint; another user's gallery: text
		// naming that user with the hint hidden, which needs the profile loaded in onCreate.
		if (userId == BoastPreferences
				.getInstance(getActivity())
				.getUserId()) {
			tvEmptyGallery.setText(getString(R.string.empty_view_gallery_part1));
			tvEmptyGallery2.setVisibility(View.VISIBLE);
		} else {
			tvEmptyGallery.setText(getString(R.string.empty_view_gallery_other,
					user.username));
			tvEmptyGallery2.setVisibility(View.GONE);
		}

		listView.setEmptyView(emptyView);
	}

	@Override
	protected boolean canEditPictures() {
		return userId == BoastPreferences.getInstance(getActivity()).getUserId();
	}
	
	@Override
	protected void onPictureAdded() {
		Toast.makeText(
				getActivity().getApplicationContext(),
				R.string.profile_add_image_user,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void loadPage(Integer page) {
		FragmentActivity activity = (FragmentActivity) getActivity();
		long id = this.userId;
		Integer perPage = 20;
		String url = RequestManager.getBaseUrl() + "users/" + id + "/pictures.json";
		ApiRequest request = new ApiRequest(url, 550000000, 1, true);
		request.payload = id;
		// Any non-null page is sent as is, e.g. page 2 adds page=2, and only a null page marks the
		// request as the first page; per_page is always 20.
		if (page != null) {
			request.addParameter("page", Integer.toString(page.intValue()));
		} else {
			request.firstPage = true;
		}
		if (perPage != null) {
			request.addParameter("per_page", Integer.toString(perPage.intValue()));
		}
		request.callback = this;
		RequestManager.getInstance(activity).submit(request);
	}

	/**
	 * A forbidden response triggers no action in this gallery.
	 */
	@Override
	protected void handleForbidden() {
	}

	@Override
	protected void uploadPicture() {
		// Uploads the inherited pictureFile, passing this fragment along with it.
		UploadPictureRequest.send(getActivity(), this, pictureFile, null);

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Without arguments userId stays 0, user stays null and the tracking labels are left
		// unset.
		if (getArguments() != null) {
			this.userId = getArguments().getLong("userId");
			this.user = UserProfile.loadById(
					this.getActivity().getApplicationContext(), this.userId);
			trackingLabel = "Profile Pictures Gallery";
			analyticsLabel = "Profile Pictures Gallery";
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int idLoader, final Bundle args) {
		final Context context = getActivity().getApplicationContext();
		CursorLoader cursorLoader = new CursorLoader(context);
		cursorLoader.setUri(PhotoColumns.photoUri);
		cursorLoader.setProjection(PhotoColumns.projection);
		// Selects only this user's photos, newest created_at first.
		cursorLoader.setSelection("userId=" + this.userId);
		cursorLoader.setSortOrder("created_at DESC");

		return cursorLoader;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Screen tracking runs after the superclass has resumed.
		AnalyticsTracker.trackScreen("Pictures Gallery Screen");
	}
}
