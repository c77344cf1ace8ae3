/*
 * Crops, scales and saves the picture in three steps: the crop is taken on the UI thread in
 * onPreExecute, encoded as JPEG over the activity's imagePath on a worker thread, and reported to
 * the calling screen in onPostExecute. A false outcome, whether from a failed crop, a missing path
 * or a write error, finishes the screen with RESULT_CANCELED.
 */
package com.zalnorex.bhost.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalnorex.bhost.util.BitmapScaler;
import com.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;

/**
 * Saves the cropped part of the picture, scaled down to the requested size, over the picture file.
 */
final class SaveCroppedImageTask extends AsyncTask<Void, Void, Boolean> {
	final CropActivity activity;
	final CropImageView cropImageView;
	private Bitmap croppedImage;

	SaveCroppedImageTask(CropActivity activity, CropImageView cropImageView) {
		this.activity = activity;
		this.cropImageView = cropImageView;
	}

	@Override
	protected void onPreExecute() {
		try {
			// A crop failure is caught here and leaves croppedImage null, which doInBackground
			// turns into FALSE.
			croppedImage = cropImageView.getCroppedImage();
		} catch (RuntimeException e) {
			e.printStackTrace();
			croppedImage = null;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (croppedImage == null || activity.imagePath == null) {
			return Boolean.FALSE;
		}
		Bitmap image = croppedImage;
		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			int maxWidth = extras.getInt("maxWidth", 0);
			int maxHeight = extras.getInt("maxHeight", 0);
			// Scaling needs both limits positive; a missing or zero extra keeps the crop at full
			// size, for example maxWidth 640 with no maxHeight.
			if (maxWidth > 0 && maxHeight > 0) {
				image = BitmapScaler.scaleToFit(croppedImage, maxWidth, maxHeight);
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(activity.imagePath);
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		} finally {
			// a scaled copy has already recycled the cropped image
			image.recycle();
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.setResult(saved.booleanValue() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		activity.finish();
	}
}
