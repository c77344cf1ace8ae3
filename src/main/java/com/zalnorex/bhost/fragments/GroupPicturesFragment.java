/*
 * Fills the hooks of the shared picture gallery for one group's pictures. onCreate reads the group
 * id from the arguments, loads the group record and sets the analytics labels, and later hooks
 * rely on both. loadPage requests the group's pictures JSON page by page under request id
 * 850000000. The cursor loader reads stored photos with that groupId, newest first. Uploads send
 * the chosen picture file with the group id, and editing is allowed only for the group's owner.
 */
package com.zalnorex.bhost.fragments;

import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.UploadPictureRequest;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.PhotoColumns;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

public final class GroupPicturesFragment extends PictureGalleryFragment {
	private BoastGroup	group;
	private long		groupId;

	public GroupPicturesFragment() {
	}

	public static GroupPicturesFragment newInstance(final Long groupId) {
		var fragment = new GroupPicturesFragment();
		Bundle args = new Bundle();
		args.putLong("groupId", groupId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initViews(View rootView) {
		var emptyView = rootView.findViewById(android.R.id.empty);
		var emptyTextView = (TextView) rootView.findViewById(R.id.textview_empty_gallery);
		// Uses the group record loaded in onCreate to name the group in the empty-gallery text.
		emptyTextView.setText(getString(R.string.empty_view_group_gallery, group.name));
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void onPictureAdded() {
		Toast.makeText(getActivity().getApplicationContext(), R.string.group_gallery_add_image, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void handleForbidden() {
		Toast.makeText(getActivity().getApplicationContext(), R.string.group_private_gallery, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void loadPage(Integer page) {
		var activity = getActivity();
		final long id = groupId;
		final Integer perPage = 20;
		final String url = RequestManager.getBaseUrl() + "groups/" + id + "/pictures.json";
		final ApiRequest request = new ApiRequest(url, 850000000, 1, true);
		request.payload = id;
		// A null page is flagged as the first page and sends no page parameter; any other value,
		// including 1, is sent as is.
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

	@Override
	protected void uploadPicture() {
		UploadPictureRequest.send(getActivity(), this, pictureFile, groupId);
	}

	@Override
	protected boolean canEditPictures() {
		// True only when the group record was found and its owner id equals the user id stored in
		// preferences.
		return (this.group != null && this.group.ownerId == BoastPreferences.getInstance(getActivity()).getUserId());
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		if (getArguments() != null) {
			groupId = getArguments().getLong("groupId");
			// The group is looked up once from local data; canEditPictures and initViews both read
			// this field.
			group = BoastGroup.getById(getActivity().getApplicationContext(), groupId);
			trackingLabel = analyticsLabel = "Group Pictures Gallery";
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		var groupPicturesUri = PhotoColumns.photoUri;
		final var loader = new CursorLoader(this.getActivity().getApplicationContext());
		loader.setUri(groupPicturesUri);
		loader.setProjection(PhotoColumns.projection);
		// The group id is matched as a number, and created_at DESC puts the newest pictures first.
		loader.setSelection("groupId" + "=" + groupId);
		loader.setSortOrder("created_at" + " DESC");
		return loader;
	}

	@Override
	public void onResume() {
		// The superclass resumes first, then this screen is tracked.
		super.onResume();
		AnalyticsTracker.trackScreen("Group Pictures Gallery Screen");
	}
}
