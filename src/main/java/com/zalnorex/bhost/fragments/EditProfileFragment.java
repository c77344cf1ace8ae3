/*
 * Drives the edit-profile screen. onViewCreated loads the profile for the stored user id and fills
 * the avatar, banner, audio signature, name, say-something, birthdate and location views, while
 * public fields and flags hold the edited state. Avatar and banner edits go through a context menu
 * that launches a camera or gallery intent; onActivityResult then copies, crops or resizes the
 * image into a cache file and displays it. The delete button submits a verify request when the
 * profile has a deletedAt value and a delete request otherwise, and a successful response reloads
 * the profile to relabel the button. onViewCreated must run before the click and menu handlers,
 * since they use the views and profile it sets.
 */
package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.CropActivity;
import com.zalnorex.bhost.activities.EditProfileActivity;
import com.zalnorex.bhost.media.LocalFilePlayer;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.KeyValuePair;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Acts as the click listener for its own buttons and as the callback for the account requests it
 * submits.
 */
public final class EditProfileFragment extends BaseFragment implements View.OnClickListener, RequestCallback {

    /**
     * Loaded by the preferences' user id in onViewCreated, and loaded again after each successful
     * account request.
     */
    public UserProfile profile;
    /**
     * Obtained from LocalFilePlayer.getInstance in onViewCreated and cleared in onDestroyView; the
     * play-button branch checks it for null first.
     */
    public LocalFilePlayer signaturePlayer;
    public TextView birthdateView;
    public EditText locationInput;
    public EditText nameInput;
    /**
     * Cache file named "banner", created when the banner menu first opens. It is nulled when the
     * banner is removed or when re-encoding under request code 2 fails.
     */
    public File bannerFile;
    public EditText saySomethingInput;
    /**
     * Set when a new avatar is shown or the avatar is removed; this class never sets it back to
     * false.
     */
    public boolean avatarChanged;
    /**
     * Set by showBanner, by a successful code-2 re-encode and by banner removal; never cleared
     * here.
     */
    public boolean bannerChanged;
    /**
     * Set only by the remove-signature menu item; this class never resets it.
     */
    public boolean signatureRemoved;
    public boolean signatureChanged;
    /**
     * Decides whether a tap on the signature row opens the recorder or the context menu, and
     * whether that menu offers removal.
     */
    public boolean hasSignature;
    public boolean birthdateChanged;
    /**
     * Cache file named "avatar", created when the avatar menu opens. It serves as camera output,
     * copy target and crop input. It is nulled on removal, on a cancelled gallery pick and when
     * re-encoding fails.
     */
    public File avatarFile;
    private ImageView avatarView;
    private ImageView bannerView;
    private ImageView signatureButton;
    /**
     * Built in onCreate and made non-cancelable, so only the two request callbacks close it.
     */
    private ProgressDialog progressDialog;
    /**
     * hasAvatar and hasBanner decide whether the image menus offer a remove item.
     */
    private boolean hasAvatar;
    private boolean hasBanner;
    private View deleteAccountButton;

    public EditProfileFragment() {
        signaturePlayer = null;
        hasSignature = false;
        birthdateChanged = false;
        avatarChanged = false;
        bannerChanged = false;
        signatureRemoved = false;
    }

    /**
     * Passes the file path as imagePath, together with an aspect flag and 1080 as the scale and
     * maximum size on both axes. Callers start it under request code 3, whose handler re-encodes
     * avatarFile.
     */
    private Intent createCropIntent(File file) {
        Intent intent = new Intent(getActivity(), CropActivity.class);
        intent.putExtra("imagePath", file.getPath());
        intent.putExtra("aspect", true);
        intent.putExtra("scaleX", 1080);
        intent.putExtra("scaleY", 1080);
        intent.putExtra("maxWidth", 1080);
        intent.putExtra("maxHeight", 1080);

        return intent;
    }

    /**
     * Attaches an empty argument bundle, so getArguments returns that bundle rather than null.
     */
    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    private String copyToAvatarFile(Uri contentUri) {
        String result;
        File file = this.avatarFile;
        try {
            InputStream i;
            if (contentUri.toString().startsWith("content://com.google.android.gallery3d")) {
                i = getActivity().getContentResolver().openInputStream(contentUri);
            } else if (contentUri.toString().startsWith("content://")) {
                i = getActivity().getContentResolver().openInputStream(contentUri);
            } else {//other
                URL url = new URL(contentUri.toString());
                i = url.openStream();
            }
            FileOutputStream outputStream = new FileOutputStream(file);

            AppUtils.copyStream(i, outputStream);
            result = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Same steps as copyToAvatarFile, but the image is written into bannerFile.
     */
    private String copyToBannerFile(Uri contentUri) {
        String result;
        File file = this.bannerFile;
        try {
            InputStream i;
            if (contentUri.toString().startsWith("content://com.google.android.gallery3d")) {
                i = getActivity().getContentResolver().openInputStream(contentUri);
            } else if (contentUri.toString().startsWith("content://")) {
                i = getActivity().getContentResolver().openInputStream(contentUri);
            } else {//other
                URL url = new URL(contentUri.toString());
                i = url.openStream();
            }
            FileOutputStream outputStream = new FileOutputStream(file);

            AppUtils.copyStream(i, outputStream);
            result = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Shared by the gallery (6) and camera (7) banner results. It marks the banner present and
     * changed, then resizes bannerFile in place using the horizontal_image_max dimensions before
     * showing it.
     */
    private void showBanner() {
        hasBanner = true;
        bannerChanged = true;
        int desiredWidth = (int) this.getResources().getDimension(R.dimen.horizontal_image_max_width);
        int desiredHeight = (int) this.getResources().getDimension(R.dimen.horizontal_image_max_height);
        AppUtils.resizeImageFile(bannerFile.getPath(), desiredHeight, desiredWidth);

        // setImageBitmap(null) resets the view's remembered URI, so the following setImageURI with
        // the same file URI reloads the file instead of being skipped.
        this.bannerView.setImageBitmap(null);
        this.bannerView.setImageURI(Uri.fromFile(this.bannerFile));
    }

    /**
     * Re-reads the profile and then relabels the delete button; runs after either account request
     * succeeds.
     */
    private void reloadProfile() {
        this.profile = UserProfile.loadById(getActivity(),
                BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId());
        updateDeleteButtonText();
    }

    /**
     * A non-null deletedAt shows the cancel-deletion label, while null shows the delete label.
     */
    private void updateDeleteButtonText() {
        if (this.profile.deletedAt != null)//if not null
        {
            ((Button) deleteAccountButton).setText(R.string.profile_cancel_delete);
        } else {
            ((Button) deleteAccountButton).setText(R.string.profile_delete_account);
        }
    }

    private void showNoSignature() {
        signatureButton.setImageResource(R.drawable.button_no_signature);
    }

    @Override
    public final void onRequestError(int requestId, int errorCode, Object data, Object message) {
        progressDialog.dismiss();
        if (errorCode == 403) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.profile_error_unauthorized, Toast.LENGTH_LONG).show();
        } else if (errorCode == 404) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.profile_error_not_found, Toast.LENGTH_LONG).show();
        }
        super.onRequestError(requestId, errorCode, data, message);
    }

    @Override
    public final void onRequestSuccess(int requestType, Object data) {
        progressDialog.dismiss();
        switch (requestType) {
            case 40000000: // account verify request
                reloadProfile();
                break;

            case 960000000: // account delete request
                reloadProfile();
                break;
        }
    }

    public final void showSignaturePlayIcon() {
        signatureButton.setImageResource(R.drawable.button_signature_play_off);
    }

    /**
     * Shows the signature as present once a new one was recorded
     */
    public final void updateSignatureViews() {
        hasSignature = true;
        showSignaturePlayIcon();
    }

    /**
     * Does nothing without a loaded profile that has a signature; otherwise it makes the same play
     * call with false as onViewCreated.
     */
    public final void loadSignature() {
        if (profile != null && profile.audioSignature != null) {
            this.signaturePlayer.play(profile.audioSignature, false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: //image crop for banner
                if (resultCode == Activity.RESULT_OK) {
                    //save to banner file
                    hasBanner = true;
                    // ARGB_8888 keeps any alpha channel, and the next step uses it to choose PNG
                    // over JPEG.
                    Options more = new Options();
                    more.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerFile.getPath(), more);

                    try {
                        FileOutputStream out = new FileOutputStream(bannerFile);

                        // Images with alpha are saved again as PNG, where the quality value is
                        // ignored; opaque images are saved as JPEG at 90. A failed decode returns
                        // null, which throws here and lands in the catch.
                        if (bitmap.hasAlpha()) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        bannerFile = null;
                        // The break still runs the finally block, then leaves the switch without
                        // flagging or showing the banner.
                        break;
                    } finally {
                        // Frees the bitmap's pixels right away; the view is loaded from the file,
                        // not from this bitmap.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }

                    bannerChanged = true;
                    bannerView.setImageBitmap(null);
                    bannerView.setImageURI(Uri.fromFile(bannerFile));
                }
                break;

            case 3: //image crop for avatar
                if (resultCode == Activity.RESULT_OK) {
                    //save to avatar file
                    hasAvatar = true;
                    // Decoded with default options and always saved again as JPEG at 70, so any
                    // transparency is dropped.
                    Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());

                    try {
                        FileOutputStream out = new FileOutputStream(avatarFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        avatarFile = null;
                        break;
                    } finally {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }

                    // Clearing the image first makes setImageURI reload the same avatar URI, as in
                    // showBanner.
                    avatarView.setImageBitmap(null);
                    avatarView.setImageURI(Uri.fromFile(avatarFile));
                    avatarChanged = true;
                }
                break;

            case 4: //image picker for gallery album
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    KeyValuePair<String, String> imagePathAndOrientation = null;

                    if (selectedImageUri != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION};

                        // URIs from the com.android.gallery3d provider are rewritten to the
                        // com.google.android.gallery3d authority before the query. The later
                        // prefix checks then send them down the copy branch.
                        if (selectedImageUri.toString().startsWith("content://com.android.gallery3d.provider")) {
                            selectedImageUri = Uri.parse(selectedImageUri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
                        }
                        Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                            cursor.moveToFirst();

                            if (selectedImageUri.toString().startsWith("content://com.google.android.gallery3d")) {
                                imagePathAndOrientation = new KeyValuePair<String, String>(copyToAvatarFile(selectedImageUri), "0");
                            } else if (selectedImageUri.toString().startsWith("content://")) {
                                imagePathAndOrientation = new KeyValuePair<String, String>(copyToAvatarFile(selectedImageUri), "0");
                            } else {
                                String imagePath = cursor.getString(columnIndex);
                                String orientation = cursor.getString(orientationColumnIndex);
                                imagePathAndOrientation = new KeyValuePair<String, String>(imagePath, orientation);
                            }
                            cursor.close();
                        } else {
                            // With no cursor the image is still copied into avatarFile, which the
                            // crop below reads.
                            imagePathAndOrientation = new KeyValuePair<String, String>(copyToAvatarFile(selectedImageUri), "0");
                        }
                    }
                    // Starts the crop of avatarFile whichever branch ran above; its result comes
                    // back under code 3.
                    startActivityForResult(createCropIntent(avatarFile), 3);
                } else {
                    // The next opening of the avatar menu creates avatarFile again.
                    avatarFile = null;
                }
                break;

            case 5://image capture for avatar
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote straight to avatarFile through the output extra, so that
                    // file can be cropped directly.
                    startActivityForResult(createCropIntent(avatarFile), 3);
                }
                break;

            // Follows case 4 step for step, but copies into bannerFile and shows it with
            // showBanner instead of cropping.
            case 6://image picker for banner from gallery
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    KeyValuePair<String, String> imagePathAndOrientation = null;

                    if (selectedImageUri != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION};

                        if (selectedImageUri.toString().startsWith("content://com.android.gallery3d.provider")) {
                            selectedImageUri = Uri.parse(selectedImageUri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
                        }
                        Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                            cursor.moveToFirst();

                            if (selectedImageUri.toString().startsWith("content://com.google.android.gallery3d")) {
                                imagePathAndOrientation = new KeyValuePair<String, String>(copyToBannerFile(selectedImageUri), "0");
                            } else if (selectedImageUri.toString().startsWith("content://")) {
                                imagePathAndOrientation = new KeyValuePair<String, String>(copyToBannerFile(selectedImageUri), "0");
                            } else {
                                String bannerPath = cursor.getString(columnIndex);
                                String bannerOrientation = cursor.getString(orientationColumnIndex);
                                imagePathAndOrientation = new KeyValuePair<String, String>(bannerPath, bannerOrientation);
                            }
                            cursor.close();
                        } else {
                            imagePathAndOrientation = new KeyValuePair<String, String>(copyToBannerFile(selectedImageUri), "0");
                        }
                    }
                    showBanner();
                }
                break;

            case 7://image capture for banner from camera
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into bannerFile through the output extra; showBanner
                    // resizes and shows it.
                    showBanner();
                }
                break;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // The spinner opens before either request is submitted; the request callbacks dismiss
            // it.
            case R.id.button_delete_account:
                String waitingMessage = getString(R.string.waiting);
                if (waitingMessage != null) {
                    progressDialog.setMessage(waitingMessage);
                }
                progressDialog.show();
                Long userId;

                // A profile with deletedAt set gets a verify request instead of a second delete
                // request.
                if (this.profile.deletedAt != null)//if not null
                {
                    RequestManager requestManager = RequestManager.getInstance(getActivity().getApplicationContext());
                    String userVerifyUrl = RequestManager.getBaseUrl() + "users/verify.json";
                    // 40000000 is the request type that onRequestSuccess matches for this request.
                    ApiRequest request = new ApiRequest(userVerifyUrl, 40000000, 1, true);
                    request.callback = this;
                    requestManager.submit(request);
                } else {
                    //do an user delete request
                    Context context = getActivity().getApplicationContext();
                    userId = BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId();
                    // The user id goes into the URL path and is also attached as the request
                    // payload; 960000000 is the type matched in onRequestSuccess.
                    String userUrl = RequestManager.getBaseUrl() + "users/" + userId + ".json";
                    ApiRequest r = new ApiRequest(userUrl, 960000000, 2, true);
                    r.payload = userId;
                    r.callback = this;
                    RequestManager.getInstance(context).submit(r);

                    //show popup about the account deletion
                    View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_delete_account, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.profile_delete_account);
                    builder.setView(popupView);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DismissListener(this));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                return;

            case R.id.imageButton_add_avatar:
                // The tap opens the registered context menu, so a tap and a long press both show
                // the options built in onCreateContextMenu.
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Avatar", null);
                view.showContextMenu();
                return;

            case R.id.imageButton_add_banner:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Banner", null);
                view.showContextMenu();
                return;

            // A tap while playing pauses and rewinds to 0, so the next tap plays from the start.
            // Once onDestroyView has cleared the player, the tap does nothing.
            case R.id.imageView_play_audio_signature:
                if (signaturePlayer != null) {
                    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Play Audio Signature", null);
                    if (signaturePlayer.isPlaying()) {
                        signaturePlayer.pause();
                        signaturePlayer.seekTo(0);
                    } else {
                        signaturePlayer.start();
                    }
                }
                return;

            case R.id.linearLayout_audio_signature:
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Audio Signature", null);
                // Without a signature the tap goes straight to the host's blurBackground; with one
                // it opens the record/remove menu. The cast requires the host to be an
                // EditProfileActivity.
                if (!hasSignature) {
                    ((EditProfileActivity) this.getActivity()).blurBackground();
                } else {
                    view.showContextMenu();
                }
                return;
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ctx_menu_camera_avatar:
                AnalyticsTracker.trackEvent("Image Picker", "Pick From Camera", "Select Avatar", null);
                startActivityForResult(item.getIntent(), 5);
                return true;

            case R.id.ctx_menu_gallery_avatar:
                AnalyticsTracker.trackEvent("Image Picker", "Pick From Album", "Select Avatar", null);
                startActivityForResult(item.getIntent(), 4);
                return true;

            case R.id.ctx_menu_camera_banner:
                AnalyticsTracker.trackEvent("Image Picker", "Pick From Camera", "Select Banner", null);
                startActivityForResult(item.getIntent(), 7);
                return true;

            case R.id.ctx_menu_gallery_banner:
                AnalyticsTracker.trackEvent("Image Picker", "Pick From Album", "Select Banner", null);
                startActivityForResult(item.getIntent(), 6);
                return true;

            // Clears the profile URL and the local file, and cancels any pending Picasso load so a
            // late result cannot replace the placeholder.
            case R.id.ctx_menu_remove_banner:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Delete Banner", null);
                hasBanner = false;
                bannerChanged = true;
                profile.banner = null;
                bannerFile = null;
                Picasso.with(getActivity().getApplicationContext()).cancelRequest(this.bannerView);
                this.bannerView.setImageResource(R.drawable.picture_off);
                return true;

            case R.id.ctx_menu_remove_avatar:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Delete Avatar", null);
                hasAvatar = false;
                avatarChanged = true;
                profile.avatar = null;
                this.avatarFile = null;
                Picasso.with(getActivity().getApplicationContext()).cancelRequest(this.avatarView);
                avatarView.setImageResource(R.drawable.portrait_default);
                return true;

            case R.id.ctx_menu_record_signature:
                ((EditProfileActivity) getActivity()).blurBackground();
                return true;

            // Only the flags and the icon change here; profile.audioSignature and the player are
            // left as they are.
            case R.id.ctx_menu_remove_signature:
                this.signatureRemoved = true;
                this.hasSignature = false;
                showNoSignature();
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        switch (v.getId()) {
            case R.id.imageButton_add_avatar:
                if (hasAvatar) {
                    menu.add(0, R.id.ctx_menu_remove_avatar, 3, R.string.image_picker_context_remove_photo);
                }

                // Created here because the intents below must carry this file's URI as their
                // output.
                if (avatarFile == null) {
                    avatarFile = new File(AppUtils.getCacheDirectory(getActivity().getApplicationContext()), "avatar");
                }

                Intent pickerIntent = new Intent("android.intent.action.PICK");//pick from gallery
                pickerIntent.setType("image/*");
                pickerIntent.putExtra("scale", "true");
                // Both outputX and outputY are taken from the avatar_max_width dimension.
                pickerIntent.putExtra("aspectX", 0);
                pickerIntent.putExtra("aspectY", 0);
                int avatarMaxHeight = (int) this.getResources().getDimension(R.dimen.avatar_max_width);
                pickerIntent.putExtra("outputX", (int) this.getResources().getDimension(R.dimen.avatar_max_width));
                pickerIntent.putExtra("outputY", avatarMaxHeight);
                pickerIntent.putExtra("output", Uri.fromFile(this.avatarFile));
                menu.add(0, R.id.ctx_menu_gallery_avatar, 2, R.string.image_picker_context_photo)
                        .setIntent(pickerIntent);

                // The camera writes its photo to the file URI given as output, and request code 5
                // then crops that file.
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");//start for result to camera
                captureIntent.putExtra("output", Uri.fromFile(this.avatarFile));
                menu.add(0, R.id.ctx_menu_camera_avatar, 1, R.string.image_picker_context_camera)
                        .setIntent(captureIntent);

                menu.setHeaderTitle("Change photo");
                return;

            case R.id.imageButton_add_banner:
                if (hasBanner) {
                    menu.add(0, R.id.ctx_menu_remove_banner, 3, R.string.image_picker_context_remove_photo);
                }

                if (bannerFile == null) {
                    bannerFile = new File(AppUtils.getCacheDirectory(getActivity().getApplicationContext()), "banner");
                }

                // Same picker setup as the avatar without outputX and outputY; showBanner resizes
                // the result later.
                Intent bannerPickerIntent = new Intent("android.intent.action.PICK");//pick from gallery
                bannerPickerIntent.setType("image/*");
                bannerPickerIntent.putExtra("scale", "true");
                bannerPickerIntent.putExtra("aspectX", 0);
                bannerPickerIntent.putExtra("aspectY", 0);
                bannerPickerIntent.putExtra("output", Uri.fromFile(this.bannerFile));
                menu.add(0, R.id.ctx_menu_gallery_banner, 2, R.string.image_picker_context_photo).setIntent(bannerPickerIntent);

                Intent bannerCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");//start for result to camera
                bannerCaptureIntent.putExtra("output", Uri.fromFile(this.bannerFile));
                menu.add(0, R.id.ctx_menu_camera_banner, 1, R.string.image_picker_context_camera).setIntent(bannerCaptureIntent);

                menu.setHeaderTitle("Change photo");
                return;

            case R.id.linearLayout_audio_signature:
                // Recording is always offered; removal appears only when a signature exists.
                menu.setHeaderTitle(R.string.profile_menu_title_signature);
                menu.add(0, R.id.ctx_menu_record_signature, 2, R.string.profile_menu_record_signature);
                if (hasSignature) {
                    menu.add(0, R.id.ctx_menu_remove_signature, 3, R.string.profile_menu_remove_signature);
                }
                return;

            default:
                super.onCreateContextMenu(menu, v, menuInfo);
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Drops references to the views and the player so they are not held past the view's
        // lifetime.
        this.avatarView = null;
        this.bannerView = null;
        this.birthdateView = null;
        this.locationInput = null;
        this.signaturePlayer = null;
        this.nameInput = null;
        this.saySomethingInput = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Every step below reads this profile, so it is loaded first.
        this.profile = UserProfile.loadById(getActivity(),
                BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId());

        // An avatar that is null, empty or the literal text "null" counts as absent; for example
        // "" gives false and any other string gives true.
        hasAvatar = (this.profile.avatar != null && !this.profile.avatar.equals("null") && !this.profile.avatar.equals(""));
        this.avatarView = (ImageView) view.findViewById(R.id.imageView_avatar);
        ImageButton changeAvatar = (ImageButton) view.findViewById(R.id.imageButton_add_avatar);
        changeAvatar.setOnClickListener(this);
        // Registering enables the long-press menu; onClick also opens the menu on a tap.
        registerForContextMenu(changeAvatar);
        // The default portrait shows until loading finishes. A null URL starts no request and
        // leaves the placeholder.
        Picasso.with(getActivity().getApplicationContext()).load(profile.avatar)
                .placeholder(R.drawable.portrait_default).into(avatarView, null);

        hasBanner = (this.profile.banner != null && !this.profile.banner.equals("null") && !this.profile.banner.equals(""));
        this.bannerView = (ImageView) view.findViewById(R.id.imageView_banner);
        ImageButton changeBanner = (ImageButton) view.findViewById(R.id.imageButton_add_banner);
        changeBanner.setOnClickListener(this);
        registerForContextMenu(changeBanner);
        Picasso.with(getActivity().getApplicationContext()).load(profile.banner)
                .placeholder(R.drawable.picture_off).into(bannerView, null);

        signaturePlayer = LocalFilePlayer.getInstance(getActivity().getApplicationContext());

        if (this.profile.audioSignature != null) {
            signaturePlayer.play(profile.audioSignature, false);
        }

        signatureButton = (ImageView) view.findViewById(R.id.imageView_play_audio_signature);
        // hasSignature starts from the profile here, then the record and remove actions update it.
        if (this.profile.audioSignature != null) {
            hasSignature = true;
            showSignaturePlayIcon();
        } else {
            hasSignature = false;
            showNoSignature();
        }
        signatureButton.setOnClickListener(this);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayout_audio_signature);
        layout.setOnClickListener(this);
        registerForContextMenu(layout);

        nameInput = (EditText) view.findViewById(R.id.editText_name);
        nameInput.setText(profile.username);

        saySomethingInput = (EditText) view.findViewById(R.id.editText_say_something);
        saySomethingInput.setText(profile.saySomething);

        birthdateView = (TextView) view.findViewById(R.id.textView_birthdate);
        if (profile.birthday != null) {
            // Shown as dd/MM/yyyy, the same pattern BirthdateClickListener parses back; with no
            // birthday the text stays as laid out.
            birthdateView.setText(DateFormat.format("dd/MM/yyyy", profile.birthday));
        }

        View birthdate = view.findViewById(R.id.birthdate);
        birthdate.setOnClickListener(new BirthdateClickListener(this));

        locationInput = (EditText) view.findViewById(R.id.editText_location);
        locationInput.setText(profile.location);

        // These look up the same EditTexts bound above and attach the focus listeners to them.
        EditText name = (EditText) view.findViewById(R.id.editText_name);
        name.setOnFocusChangeListener(new NameFocusListener(this));

        EditText location = (EditText) view.findViewById(R.id.editText_location);
        location.setOnFocusChangeListener(new LocationFocusListener(this));

        EditText saySomething = (EditText) view.findViewById(R.id.editText_say_something);
        saySomething.setOnFocusChangeListener(new SaySomethingFocusListener(this));

        deleteAccountButton = view.findViewById(R.id.button_delete_account);
        deleteAccountButton.setOnClickListener(this);

        // Runs last because deleteAccountButton is assigned just above and the profile was loaded
        // at the start.
        updateDeleteButtonText();
    }
}
