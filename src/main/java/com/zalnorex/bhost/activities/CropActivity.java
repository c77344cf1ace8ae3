/*
 * Shows the bitmap at the "imagePath" extra, rotated as AppUtils.decodeOrientedBitmap decides, in
 * a CropImageView. When "aspect" is true, the crop ratio is fixed to "scaleX":"scaleY". Submit
 * shows a progress dialog and hands the view to SaveCroppedImageTask. Cancel, missing extras or a
 * missing path end with RESULT_CANCELED.
 */
package com.zalnorex.bhost.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.zalnorex.bhost.AppInitializer;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.util.AppUtils;
import com.edmodo.cropper.CropImageView;

/**
 * Shows an image and lets the user crop it.
 */
public class CropActivity extends ActionBarActivity implements
		View.OnClickListener {
	String imagePath;

	ProgressDialog progressDialog;

	private void finishWithCancel() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			String status = getString(R.string.waiting);

			// The dialog is built once and reused, and it cannot be dismissed by the user while
			// saving runs.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
			}
			if (status != null) {
				progressDialog.setMessage(status);

			}
			progressDialog.show();

			final CropImageView cropImageView = (CropImageView) this
					.findViewById(R.id.CropImageView_bob);

			new SaveCroppedImageTask(CropActivity.this, cropImageView)
					.execute();
		} else {
			// Any click other than submit, which here is the cancel button, ends with
			// RESULT_CANCELED.
			this.finishWithCancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_crop);

        AppInitializer.getInstance().initialize();

		this.findViewById(R.id.submit).setOnClickListener(this);
		this.findViewById(R.id.cancel).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			this.finishWithCancel();
		} else {
			imagePath = extras.getString("imagePath");
		}

		if (imagePath == null) {
			this.finishWithCancel();
		}

		if (extras != null) {
			Bitmap bitmap = null;

			// A missing "aspect" means a free crop. Missing scale values read as 0 but are only
			// used when the ratio is fixed.
			Boolean fixedWidthHeight = extras.getBoolean(
					"aspect", false);
			int fixedWidth = extras.getInt("scaleX", 0);
			int fixedHeight = extras.getInt("scaleY", 0);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = AppUtils.decodeOrientedBitmap(
					imagePath, options);

			// The view is switched to a software layer before the bitmap is set.
			final CropImageView cropImageView = (CropImageView) this
					.findViewById(R.id.CropImageView_bob);
			// Disable hardware acceleration
			cropImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			cropImageView.setFixedAspectRatio(fixedWidthHeight);
			if (fixedWidthHeight) {
				cropImageView.setAspectRatio(fixedWidth, fixedHeight);
			}
			cropImageView.setImageBitmap(bitmap);

		}
	}
}
