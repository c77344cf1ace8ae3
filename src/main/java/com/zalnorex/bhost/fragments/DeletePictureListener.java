/*
 * Positive-button handler of the delete-photo dialog. It shows a progress dialog, looks up the
 * image id for the pressed row and submits a deletion request whose result comes back to the
 * gallery fragment.
 */
package com.zalnorex.bhost.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.adapters.PictureCursorAdapter;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;

final class DeletePictureListener implements DialogInterface.OnClickListener {
	final PictureGalleryFragment fragment;
	final int position;
	
	DeletePictureListener(PictureGalleryFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    // Stored in the fragment so that onRequestSuccess or onRequestError can dismiss it; the
	    // host activity must be an AbstractBaseWithOldImageActivity.
	    fragment.dialogRef = new WeakReference<ProgressDialog>(((AbstractBaseWithOldImageActivity) fragment.getActivity()).showProgressDialog());
	
	    AnalyticsTracker.trackEvent("Ui Action",
	            "Button Pressed", "Delete", null);
	    Cursor c = (Cursor) ((PictureCursorAdapter) fragment.adapter).getItem(position);
	    long imageId = c.getLong(c.getColumnIndex("_id"));
	
	    FragmentActivity activity = (FragmentActivity) fragment.getActivity();
	    // For image id 42 this gives the base URL followed by "pictures/42.json".
	    String url = RequestManager.getBaseUrl() + "pictures/" + imageId + ".json";
	    // Type 540000000 is the value the fragment's callbacks treat as picture deletion.
	    ApiRequest request = new ApiRequest(url, 540000000, 2, true);
	    request.payload = imageId;
	    request.callback = fragment;
	    RequestManager.getInstance(activity).submit(request);
	}
}
