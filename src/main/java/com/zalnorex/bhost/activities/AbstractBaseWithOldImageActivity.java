/*
 * Lets a screen get a picture from the photo album or the camera, crop it, and leave it as a
 * compressed JPEG in tempImageFile. The picture button's context menu starts a picker (request 1)
 * or the camera (request 2). onActivityResult then sends the image to CropActivity (request 0),
 * and the crop result is re-encoded by saveCompressedImage. tempImageFile is the one piece of
 * state shared by every step, and it is kept across activity recreation through the saved instance
 * state. A SignUpFirstStepActivity gets a fixed square crop; other subclasses get a free one.
 */
package com.zalnorex.bhost.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.authentication.SignUpFirstStepActivity;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.KeyValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public abstract class AbstractBaseWithOldImageActivity extends
        AbstractBaseActivity implements RequestCallback {
    /**
     * Null means no picture is pending. The picker or camera writes into this file, the crop
     * screen reads it, and saveCompressedImage overwrites it. onSaveInstanceState stores its path
     * under "tempPhotoFile" and onCreate reads it back.
     */
    public File tempImageFile;

	/**
	 * With squareImage the crop is 1:1, capped at 1080x1080; otherwise it is 1920:1080 (16:9),
	 * capped at 1920x1080. CropActivity fixes the ratio from scaleX and scaleY only when "aspect"
	 * is true.
	 */
	private Intent createCropIntent(File inputImageFile,
			boolean squareImage, boolean aspect) {
		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra("imagePath", inputImageFile.getPath());
		if (squareImage) {
			intent.putExtra("aspect", aspect);
			intent.putExtra("scaleX", 1);
			intent.putExtra("scaleY", 1);
			intent.putExtra("maxWidth", 1080);
			intent.putExtra("maxHeight", 1080);
		} else {
			intent.putExtra("aspect", aspect);
			intent.putExtra("scaleX", 1920);
			intent.putExtra("scaleY", 1080);
			intent.putExtra("maxWidth", 1920);
			intent.putExtra("maxHeight", 1080);
		}
		return intent;
	}

	/**
	 * With a null path, or a file that cannot be decoded, nothing is written and tempImageFile
	 * keeps its old content.
	 */
	protected void saveCompressedImage(String filePath) {
		if (filePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap originalBitmap = null;
			// The whole file is decoded into memory before the output stream is opened. That is
			// why filePath can be tempImageFile itself, as it is for request 0: the truncating
			// FileOutputStream only runs once the pixels are already held.
			originalBitmap = BitmapFactory.decodeFile(filePath);

			if (originalBitmap != null) {
				try {
					FileOutputStream fos = new FileOutputStream(tempImageFile);
					originalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The bitmap is recycled even when opening the file or compressing fails, so
					// its pixel memory is freed on every path.
					originalBitmap.recycle();
				}
			}
		}
	}

	/**
	 * Copies the image behind imageUri into tempImageFile and returns that file's absolute path.
	 * Any exception from opening, copying or closing yields null.
	 */
	private String saveUriToTempFile(Uri imageUri) {
		InputStream source = null;
		OutputStream target = null;

		String resultPath = null;
		try {
			if (imageUri.toString().startsWith(
					"content://com.google.android.gallery3d")) {
				source = getContentResolver().openInputStream(imageUri);
			} else if (imageUri.toString().startsWith("content://")) {
				source = getContentResolver().openInputStream(imageUri);
			} else {
				URL url = new URL(imageUri.toString());
				source = url.openStream();
			}

			target = new FileOutputStream(tempImageFile);

			AppUtils.copyStream(source, target);
			target.close();
			source.close();

			// The path is only set once both streams have closed without error.
			resultPath = tempImageFile.getAbsolutePath();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return resultPath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are 0 for the crop result, 1 for the album picker and 2 for the camera,
		// matching the startActivityForResult calls below.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// The crop succeeded, so the file is re-encoded in place as a quality-70 JPEG.
				saveCompressedImage(tempImageFile.getAbsolutePath());
			} else {
				// When the crop is cancelled, the pending file is dropped and the field is
				// cleared, so a later onSaveInstanceState stores no path.
				if (tempImageFile != null) {
					deleteFile(tempImageFile.getName());
				}
				tempImageFile = null;
				saveCompressedImage(null);
			}
			break;

		case 1:
			if (resultCode == RESULT_OK) {
				// returned when choose photo from library
				final Uri actualCaptureUri = data.getData();
				String filePath = null;
				String orientationRef = "0";

				if (actualCaptureUri != null) {
					final String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION };

					// old gallery provider URIs are read through the Google gallery provider
					Uri patchedUri = actualCaptureUri;
					if (actualCaptureUri.toString().startsWith(
							"content://com.android.gallery3d.provider")) {
						patchedUri = Uri
								.parse(actualCaptureUri
										.toString()
										.replace(
												"com.android.gallery3d",
												"com.google.android.gallery3d"));
					}
					final Cursor cursor = getContentResolver().query(patchedUri,
							filePathColumn, null, null, null);

					if (cursor != null) {
						final int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						final int orientationIndex = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

						cursor.moveToFirst();
						if (patchedUri.toString().startsWith(
								"content://com.google.android.gallery3d")
								|| patchedUri.toString().startsWith(
										"content://")) {
							// content URIs are copied into the temp file
							filePath = saveUriToTempFile(patchedUri);
						} else {
							filePath = cursor.getString(columnIndex);
							orientationRef = cursor.getString(orientationIndex);
						}

						KeyValuePair kValuePair = new KeyValuePair(filePath,
								orientationRef);
						cursor.close();
					} else {
						KeyValuePair kValuePair = new KeyValuePair(
								saveUriToTempFile(patchedUri), "0");
					}
				}
				// Both flags are true only inside SignUpFirstStepActivity, giving a fixed square
				// crop there and a free 16:9-capped crop elsewhere.
				startActivityForResult(createCropIntent(tempImageFile,
			((this instanceof SignUpFirstStepActivity) ? true : false),
			((this instanceof SignUpFirstStepActivity) ? true : false)),
	0);

			} else {
				if (tempImageFile != null) {
					deleteFile(tempImageFile.getName());
				}
				tempImageFile = null;
				saveCompressedImage(null);
			}
			break;

		case 2:
			// The camera wrote the full image into tempImageFile through EXTRA_OUTPUT, so the file
			// goes straight to cropping without reading data.
			if (resultCode == RESULT_OK) {
				// returned when taking photo using camera
				startActivityForResult(createCropIntent(tempImageFile,
						((this instanceof SignUpFirstStepActivity) ? true : false),
						((this instanceof SignUpFirstStepActivity) ? true : false)),
			0);
			} else {
				if (tempImageFile != null) {
					deleteFile(tempImageFile.getName());
				}
				tempImageFile = null;
				saveCompressedImage(null);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids match onCreateContextMenu: 0 is the album, 1 is the camera, and 3 clears the
		// picture.
		switch (item.getItemId()) {

		case 0:
			AnalyticsTracker
					.trackEvent(
							"Image Picker",
							"Pick From Album",
							"Select Boast Picture",
							null);
			// Any earlier picture is removed before the same cache file name is reused.
			if (tempImageFile != null) {
				tempImageFile.delete();
			}
			tempImageFile = new File(
					AppUtils.getCacheDirectory(getApplicationContext()),
					"temp_brag_picture");
			final Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// These extras ask the picker for a crop of the avatar dimension size. The square case
			// uses avatar_max_width for both sides.
			if (((this instanceof SignUpFirstStepActivity) ? true
					: false)) {
				intent.putExtra("aspectX", 0);
				intent.putExtra("aspectY", 0);
				int avatarSize = (int) getResources().getDimension(
						R.dimen.avatar_max_width);
				intent.putExtra("outputX", avatarSize);
				intent.putExtra("outputY", avatarSize);
			} else {
				intent.putExtra("aspectX", 0);
				intent.putExtra("aspectY", 0);
				intent.putExtra("outputX", (int) getResources().getDimension(
						R.dimen.avatar_max_width));
				intent.putExtra("outputY", (int) getResources().getDimension(
						R.dimen.avatar_max_height));
			}
			// The picker is asked to write its result into tempImageFile.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempImageFile));
			this.startActivityForResult(intent,
					1);
			return true;

		case 1:
			if (tempImageFile != null) {
				tempImageFile.delete();
			}

			tempImageFile = new File(
					AppUtils.getCacheDirectory(getApplicationContext()),
					"temp_boast_picture");
			AnalyticsTracker
					.trackEvent(
							"Image Picker",
							"Pick From Camera",
							"Select Boast Picture",
							null);
			final Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The field is reassigned, so the camera writes to "temp_brag_picture", the same name
			// the album path uses.
			tempImageFile = new File(
					AppUtils.getCacheDirectory(getApplicationContext()),
					"temp_brag_picture");
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempImageFile));
			this.startActivityForResult(captureIntent,
					2);
			return true;

		case 3:
			AnalyticsTracker.trackEvent(
					"Ui Action",
					"Button Pressed",
					"Delete Boast Picture",
					null);
			// Clearing drops the file and nulls the field, so later saves no longer carry a path.
			if (tempImageFile != null) {
				this.deleteFile(tempImageFile.getName());
			}
			tempImageFile = null;
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The picker and the camera run in other activities, and this one may be recreated
        // meanwhile. Saving the path lets onActivityResult still find the file afterwards.
        if (tempImageFile != null) {
            outState.putString("tempPhotoFile", tempImageFile.getPath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The File is rebuilt from the saved path before any onActivityResult can use it.
    if (savedInstanceState != null
    			&& savedInstanceState.containsKey("tempPhotoFile")) {
        tempImageFile = new File(
    				savedInstanceState.getString("tempPhotoFile"));
    	}
    }

	@Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
    	// Both picture buttons get the same menu, with the camera listed first (order 1) and the
    	// album second (order 2).
    	switch (v.getId()) {
    	case R.id.imageButton_add_photo:
    	case R.id.imageButton_add_photo_brag:
    		menu.add(Menu.NONE, 1, 1,
    				R.string.image_picker_context_camera);
    		menu.add(Menu.NONE, 0, 2,
    				R.string.image_picker_context_photo);
    		break;
    	default:
    		super.onCreateContextMenu(menu, v, menuInfo);
    		break;
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case R.id.menu_refresh:
    		refreshContent();
    		return true;
    	// This calls the parent class's back handling directly, so a subclass override of
    	// onBackPressed is not run from the home button.
    	case android.R.id.home: {
    			super.onBackPressed();
    		}
    		break;
    	default:
    		return super.onOptionsItemSelected(item);
    	}
    	return true;
    }
}
