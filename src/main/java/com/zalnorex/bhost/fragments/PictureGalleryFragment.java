/*
 * Shows a paged list of pictures and lets subclasses add, upload and delete them. The options menu
 * launches the camera (request 3) or an image picker (request 2), and both are told to write into
 * pictureFile. onActivityResult then copies or resizes that file, shows a progress dialog and
 * calls the subclass's uploadPicture. When canEditPictures allows it, a long press opens a
 * confirmation whose DeletePictureListener submits a delete request with this fragment as
 * callback. onRequestSuccess and onRequestError react by request type and dismiss the progress
 * dialog kept in dialogRef, which both this class and DeletePictureListener fill.
 */
package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseRefreshActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.adapters.PictureCursorAdapter;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.ImageDisplayLauncher;
import com.zalnorex.bhost.util.KeyValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public abstract class PictureGalleryFragment extends PagedListFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RequestCallback {

    /**
     * Target of the camera and picker output. It is created lazily in onOptionsItemSelected before
     * any intent starts, and reset to null when a pick is cancelled. onActivityResult reads it
     * without a null check for requests 2 and 3, so it must be set before those results arrive.
     */
    File pictureFile;

    /**
     * Held weakly so the fragment does not keep the dialog from being collected; the callbacks
     * check both the reference and its target for null.
     */
    WeakReference<ProgressDialog> dialogRef;

    PictureGalleryFragment() {
        super();
    }

    /**
     * Called at the end of onViewCreated with the inflated view.
     */
    protected abstract void initViews(View v);

    /**
     * Decides whether the gallery menu is inflated and whether a long press offers deletion.
     */
    protected abstract boolean canEditPictures();

    protected abstract void onPictureAdded();

    protected abstract void handleForbidden();

    /**
     * Called from showProgressDialog once pictureFile holds the prepared image.
     */
    protected abstract void uploadPicture();

    @Override
    protected final int getRefreshColor() {
        return getResources().getColor(R.color.yellow);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match those passed to startActivityForResult in onOptionsItemSelected:
        // 2 is the picker and 3 the camera. Code 4 is not started in this class; an OK result for
        // it only shows the dialog and uploads.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                final Uri selectedImage = data.getData();
                if (null != selectedImage) {

                    final String[] filePathColumn = {
                            Images.Media.DATA, Images.Media.ORIENTATION
                    };

                    Uri basicUriTry = selectedImage;
                    if (basicUriTry.toString().startsWith("content://com.android.gallery3d.provider")) {
                        // use com.google.android.gallery3d instead of
                        // com.android.gallery3d
                        basicUriTry = Uri.parse(basicUriTry.toString().replace("com.android.gallery3d",
                                "com.google.android.gallery3d"));
                    }

                    // Asks for the file path and orientation columns; when the cursor is null, the
                    // code falls back to copying the stream.
                    Cursor cursor = getActivity().getContentResolver().query(basicUriTry, filePathColumn, null,
                            null, null);
                    if (cursor != null) {
                        final int columnIndex = cursor.getColumnIndex(Images.Media.DATA);
                        final int orientationColumnIndex = cursor.getColumnIndex(Images.Media.ORIENTATION);

                        cursor.moveToFirst();
                        if (basicUriTry.toString().startsWith("content://")) {
                            // content uri: copy it into the picture file
                            new KeyValuePair(copyUriToFile(basicUriTry), "0");
                        } else {
                            // path and orientation from the cursor
                            new KeyValuePair(cursor.getString(columnIndex),
                                    cursor.getString(orientationColumnIndex));
                        }
                        cursor.close();
                    } else {
                        // no cursor: copy the stream into the picture file
                        new KeyValuePair(copyUriToFile(basicUriTry), "0");
                    }

                }

                // Resizes the file at pictureFile's path to the horizontal image limits, passing
                // the height before the width, whichever branch above ran.
                int limitWidth = (int) getResources().getDimension(
                        R.dimen.horizontal_image_max_width);
                int limitHeight = (int) getResources().getDimension(
                        R.dimen.horizontal_image_max_height);
                AppUtils.resizeImageFile(pictureFile.getPath(), limitHeight, limitWidth);

                showProgressDialog();

            } else {
                // A cancelled pick drops the file, so the next menu selection creates it again.
                pictureFile = null;
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                int limitWidth = (int) getResources().getDimension(R.dimen.avatar_max_height);
                int limitHeight = (int) getResources().getDimension(R.dimen.avatar_max_width);
                AppUtils.resizeImageFile(pictureFile.getPath(), limitHeight, limitWidth);

                showProgressDialog();
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                showProgressDialog();
            }
        }
    }

    /**
     * Copies the image behind returnUri into pictureFile, reading content URIs through the
     * ContentResolver and anything else through java.net.URL. Returns the file's absolute path, or
     * returns null after printing the stack trace of any exception, for example an unknown URL
     * scheme or a missing file.
     */
    private String copyUriToFile(Uri returnUri) {
        File file = pictureFile;
        InputStream is = null;
        try {
            if (returnUri.toString().startsWith("content://")) {
                is = getActivity().getContentResolver().openInputStream(returnUri);
            } else {
                is = new URL(returnUri.toString()).openStream();
            }
            FileOutputStream fos = new FileOutputStream(file);

            AppUtils.copyStream(is, fos);

            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag the fragment adds no menu items; onCreateOptionsMenu then adds the
        // gallery menu only when editing is allowed.
        setHasOptionsMenu(true);

        loadPage(null);

        // The adapter and loader id are set before super.onCreate runs, so they are already in
        // place during that call.
        adapter = new PictureCursorAdapter(getActivity().getApplicationContext());
        loaderId = R.id.loader_photos;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            if (canEditPictures()) {
                inflater.inflate(R.menu.gallery, menu);
            }

            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        registerForContextMenu(v);
        return v;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                "Full Screen Image", null);
        // The adapter item is a cursor moved to the clicked row, and its url column gives the
        // image shown full screen.
        Cursor c = (Cursor) ((PictureCursorAdapter) adapter).getItem(position);
        String urlString = c.getString(c.getColumnIndex("url"));

        ImageDisplayLauncher.getInstance(getActivity().getApplicationContext()).showImage(
                urlString);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        if (canEditPictures()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.remove_photo_dialog_title);
            builder.setPositiveButton(R.string.remove_dialog_button, new DeletePictureListener(
                    this, position));
            builder.setNegativeButton(R.string.cancel_remove_photo_button, null);
            builder.show();
        }

        // Returning true consumes the long press even when editing is off, so onItemClick does not
        // also fire.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The picker and the camera both write into the same cache file, gallery.jpg, which is
        // created on first use.
        if (pictureFile == null) {
            pictureFile = new File(AppUtils.getCacheDirectory(getActivity()
                    .getApplicationContext()), "gallery.jpg");
        }

        switch (item.getItemId()) {
            case R.id.gallery_from_cam:
                // Camera intent
                AnalyticsTracker.trackEvent("Image Picker",
                        "Pick From Camera", "Select Profile Picture", null);

                Intent photoCaptureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera saves the full image into pictureFile instead
                // of returning a thumbnail.
                photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(pictureFile));
                startActivityForResult(photoCaptureIntent, 3);
                break;
            case R.id.gallery_from_file:
                // Gallery intent
                AnalyticsTracker.trackEvent("Image Picker",
                        "Pick From Album", "Select Profile Picture", null);

                Intent galleryFileIntent = new Intent(Intent.ACTION_PICK);
                galleryFileIntent.setType("image/*");
                // These crop extras ask pickers that support them for a scaled image sized to the
                // avatar limits and written into pictureFile.
                galleryFileIntent.putExtra("scale", "true");
                galleryFileIntent.putExtra("aspectX", 0);
                galleryFileIntent.putExtra("aspectY", 0);
                int limitHeight = (int) getResources().getDimension(R.dimen.avatar_max_height);
                int limitWidth = (int) getResources().getDimension(R.dimen.avatar_max_width);
                galleryFileIntent.putExtra("outputX", limitWidth);
                galleryFileIntent.putExtra("outputY", limitHeight);
                galleryFileIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(pictureFile));
                startActivityForResult(galleryFileIntent, 2);
                break;
            // No break: the add-picture press is tracked and then falls through to the superclass
            // handler.
            case R.id.add_profile_image:
                AnalyticsTracker.trackEvent("Ui Action",
                        "Button Pressed", "Add Picture", null);
            default:
                return super.onOptionsItemSelected(item);
        }

        // The camera and picker choices report the item as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only activities of that type get a floating-button refresh, but the title cast below
        // requires the host to be an AbstractBaseWithOldImageActivity.
        if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
            ((AbstractBaseWithFloatingButtonActivity) getActivity()).refreshFloatingButton();
        }
        ((AbstractBaseWithOldImageActivity) getActivity()).getSupportActionBar().setTitle(
                R.string.title_gallery);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listView comes from the superclass. This fragment acts as the click, long-click and
        // scroll listener, the last through its superclass.
        listView.setAdapter((ListAdapter) adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);

        initViews(view);
    }

    /**
     * Shows the activity's progress dialog and keeps it in dialogRef for the request callbacks to
     * dismiss, then starts the subclass upload.
     */
    private void showProgressDialog() {
        ProgressDialog dialog = ((AbstractBaseWithOldImageActivity) getActivity()).showProgressDialog();
        dialogRef = new WeakReference<ProgressDialog>(dialog);

        uploadPicture();
    }

    @Override
    public final void onRequestError(int requestType, int statusCode, Object response,
            Object payload) {

        // 540000000 comes from DeletePictureListener; 550000000 and 850000000 share one handler,
        // and every other type falls to the default.
        switch (requestType) {
            // picture deletion
            case 540000000:
                switch (statusCode) {
                    // A 404 reloads the list through loadPage(null).
                    case 404:
                        loadPage(null);
                        break;
                    case 10012:
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.no_network_available, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.error_all_default, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 550000000:
            case 850000000:
                switch (statusCode) {
                    // A 403 lets the subclass react and then leaves this screen by popping the
                    // back stack; each of these branches does nothing while the fragment has no
                    // activity.
                    case 403:
                        if (getActivity() != null) {
                            handleForbidden();
                            getFragmentManager().popBackStack();
                        }
                        break;
                    case 10012:
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.no_network_available, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.error_all_default, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
            default:
                break;
        }

        // The progress dialog is closed for every request type, after any message above has been
        // shown.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
        }

        super.onRequestError(requestType, statusCode, response, payload);
    }

    @Override
    public final void onRequestSuccess(int requestType, Object responseBody) {
        super.onRequestSuccess(requestType, responseBody);

        // The dialog is dismissed even while detached, unlike the handling below, which needs an
        // activity.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
        }

        if (getActivity() != null) {
            switch (requestType) {
                default:
                    break;
                case 850000000:
                // These types refresh the whole host activity, which must be an
                // AbstractBaseRefreshActivity.
                case 550000000:
                    ((AbstractBaseRefreshActivity) getActivity()).refresh();
                    break;
                // picture deletion
                case 540000000:
                    // A successful deletion is only tracked; the list is not reloaded here.
                    AnalyticsTracker.trackEvent("Request", "Success",
                            "Delete Picture", null);
                    break;
                // picture added
                case 530000000:
                    AnalyticsTracker.trackEvent("Request", "Success",
                            "Add Picture", null);
                    // The subclass hook runs before loadPage(null) reloads the list.
                    onPictureAdded();
                    loadPage(null);
                    break;
            }
        }
    }
}
