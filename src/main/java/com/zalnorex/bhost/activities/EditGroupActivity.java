/*
 * Creates a new group or edits an existing one, choosing the mode from the intent action read in
 * onCreate. Avatar and banner images are picked through context menus offering camera, gallery and
 * removal. Results come back through onActivityResult, are written into cache files, then cropped
 * (avatar) or resized in place (banner), and the final files are kept in avatarFile and
 * bannerFile. Submitting checks the name length and sends either an update or a create request
 * with those files and the toggle flags; the RequestCallback methods then close the screen and
 * open HomeActivity on success, or show a toast on failure. The pending file fields are shared:
 * onCreateContextMenu names the target file and onActivityResult reads it, so a menu must have
 * been built before a pick result arrives.
 */
package com.zalnorex.bhost.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zalnorex.bhost.AppInitializer;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.KeyValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.jraf.android.backport.switchwidget.Switch;

public class EditGroupActivity extends AbstractBaseWithOldImageActivity implements OnClickListener, RequestCallback {

    /**
     * Target file for the avatar being picked. It is created lazily in onCreateContextMenu as
     * grp/image_<millis> under the cache directory and passed as EXTRA_OUTPUT to both picker
     * intents. It is set back to null after the crop result or a cancelled pick.
     */
    private File pendingAvatarFile;

    /**
     * True while the avatar view shows an image, either loaded from the group or picked now; it
     * decides whether the context menu offers the remove item.
     */
    private boolean hasAvatar;

    private ImageView avatarView;

    /**
     * Banner file to upload on the next submit; null means no new banner. It is set by
     * applyBannerImage or saveBanner, and cleared in onCreate and on removal.
     */
    private File bannerFile;

    /**
     * Banner counterpart of pendingAvatarFile, named grp/bg_image_<millis>. It is cleared only on
     * a cancelled pick, so later picks write to the same path.
     */
    private File pendingBannerFile;

    private boolean hasBanner;

    private ImageView bannerView;

    /**
     * Value sent as group[public_boast]. It starts as group.publicBoast when editing and true when
     * creating.
     */
    boolean globalBoast;

    /**
     * Value sent as group[non_member_can_brag], initialised the same way as globalBoast.
     */
    boolean nonMemberCanBrag;

    /**
     * Set from group.type when editing. On create, true forces both flags to "0" and makes the
     * group type "private".
     */
    boolean isPrivate;

    private boolean avatarChanged = false;

    private boolean bannerChanged = false;

    /**
     * Intent action; contentEquals is called on it in onCreate and onResume, so the starting
     * intent must carry an action.
     */
    private String action;

    /**
     * Id of the edited group, read from the EXTRA_GROUP_ID extra and used in the update URL.
     */
    private Long groupId;

    /**
     * Locally stored group being edited; null means create mode, which is the test both onCreate
     * and onClick use.
     */
    private BoastGroup group;

    /**
     * Avatar file to upload, set by saveAvatar after a successful crop; null means no new avatar
     * is sent.
     */
    private File avatarFile;

    /**
     * Set by the remove menu item; on update it makes the request send group[image] with a null
     * value, unless a newer avatarFile exists.
     */
    private boolean avatarRemoved;

    private boolean bannerRemoved;

    /**
     * Hides the progress dialog and lets the base class handle the error. Then, for the create
     * (750000000) and update (900000000) tags only, it maps the code to a toast: 422 shows the
     * name-taken message, 10012 or HTTP 408 shows the no-network message, and anything else shows
     * the generic error.
     */
    @Override
    public final void onRequestError(final int requestTag, final int errorCode, final Object responseObject,
                                     final Object requestObject) {
        hideProgressDialog();
        super.onRequestError(requestTag, errorCode, responseObject, requestObject);
        switch (requestTag) {
            case 750000000:
            case 900000000:
                switch (errorCode) {
                    case 422:
                        Toast.makeText(getApplicationContext(), R.string.error_group_name_taken, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 10012:
                    case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                        Toast.makeText(getApplicationContext(), R.string.error_profile_save_no_network,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a CropActivity intent for the given path, asking for a fixed aspect ratio with 1080
     * by 1080 scale and size limits. Case 50 later decodes the same pendingAvatarFile path, so the
     * cropped result is read from that file.
     */
    private Intent createCropIntent(final File photoFile) {
        Intent intent = new Intent(EditGroupActivity.this, CropActivity.class);
        intent.putExtra("imagePath", photoFile.getPath());
        intent.putExtra("aspect", true);
        intent.putExtra("scaleX", 1080);
        intent.putExtra("scaleY", 1080);
        intent.putExtra("maxWidth", 1080);
        intent.putExtra("maxHeight", 1080);
        return intent;
    }

    /**
     * Tag 750000000 (create) casts responseObject to Long and opens HomeActivity on that new group
     * id. Tag 900000000 (update) uses the local group.rowId instead. Both set RESULT_OK, finish
     * this screen and start HomeActivity with the group action.
     */
    @Override
    public final void onRequestSuccess(final int requestTag, final Object responseObject) {
        switch (requestTag) {
            case 750000000: {
                AnalyticsTracker.trackEvent("Request", "Success", "Create Group", null);
                setResult(RESULT_OK, getIntent());
                finish();
                hideProgressDialog();
                Intent intent = new Intent(getApplicationContext().getApplicationContext(), HomeActivity.class);
                intent.putExtra("groupId", (Long) responseObject);
                intent.setAction("com.zalnorex.boast.ACTION_GROUP");
                startActivity(intent);
                break;
            }
            case 900000000: {
                AnalyticsTracker.trackEvent("Request", "Success", "Update Group", null);
                setResult(RESULT_OK, getIntent());
                finish();
                hideProgressDialog();
                Intent intent = new Intent(getApplicationContext().getApplicationContext(), HomeActivity.class);
                intent.putExtra("groupId", group.rowId);
                intent.setAction("com.zalnorex.boast.ACTION_GROUP");
                startActivity(intent);
                // The grp folder holds the image_ and bg_image_ temporaries named in
                // onCreateContextMenu. After a successful update each entry in it is deleted;
                // entries inside subfolders are not reached.
                File dir = new File(AppUtils.getCacheDirectory(getApplicationContext()) + "/grp");
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 70 to a fixed cache file named image, overwriting any
     * earlier one, and recycles the bitmap whether or not the write worked. On success it shows
     * the file in avatarView, marks the avatar changed and returns the file. On any exception it
     * returns null, so avatarFile becomes null and no avatar is uploaded; a null bitmap from a
     * failed decode also ends this way.
     */
    private File saveAvatar(Bitmap bmp) {
        File mPhotoFile = new File(AppUtils.getCacheDirectory(getApplicationContext()), "image");
        try {
            FileOutputStream out = new FileOutputStream(mPhotoFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bmp != null) {
                bmp.recycle();
            }
        }
        // Setting a null bitmap resets the view, so setImageURI reloads the rewritten file even
        // when the URI is unchanged.
        avatarView.setImageBitmap(null);
        avatarView.setImageURI(Uri.fromFile(mPhotoFile));
        avatarChanged = true;
        return mPhotoFile;
    }

    /**
     * Banner version of saveAvatar: writes JPEG at quality 70 to the fixed cache file bg_image and
     * shows it in bannerView. It returns null on failure.
     */
    private File saveBanner(Bitmap bmp) {
        File mPhotoFile = new File(AppUtils.getCacheDirectory(getApplicationContext()), "bg_image");
        try {
            FileOutputStream out = new FileOutputStream(mPhotoFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bmp != null) {
                bmp.recycle();
            }
        }
        bannerChanged = true;
        bannerView.setImageBitmap(null);
        bannerView.setImageURI(Uri.fromFile(mPhotoFile));
        return mPhotoFile;
    }

    /**
     * Layout used by the base class; onCreate also sets the same layout directly.
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_add_new_group;
    }

    /**
     * Only runs the app initializer; all view setup happens in onCreate.
     */
    @Override
    protected final void initViews() {
        AppInitializer.getInstance().initialize();
    }

    /**
     * Avatar flow: gallery (10) or camera (20), then crop (50), then saveAvatar. Banner flow:
     * gallery (30) or camera (40), then applyBannerImage, which resizes the file in place with no
     * crop step. Case 60 decodes pendingBannerFile into saveBanner. A cancelled pick or camera
     * result clears the matching pending file.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // A gallery result carries the chosen URI. resolveImageSource with type 1
                    // copies the image into pendingAvatarFile before the crop reads it.
                    Uri uri = data.getData();
                    if (uri != null) {
                        resolveImageSource(uri, 1);
                    }
                    startActivityForResult(createCropIntent(pendingAvatarFile), 50);
                } else {
                    // Dropping the target makes the next menu opening create a fresh timestamped
                    // file.
                    pendingAvatarFile = null;
                }
                break;
            case 20:
                if (resultCode == RESULT_OK) {
                    // A camera result has no URI to copy, because the camera wrote straight to
                    // pendingAvatarFile through EXTRA_OUTPUT.
                    startActivityForResult(createCropIntent(pendingAvatarFile), 50);
                } else {
                    pendingAvatarFile = null;
                }
                break;
            case 30:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Type 2 makes the copy go into pendingBannerFile.
                        resolveImageSource(uri, 2);
                    }
                    applyBannerImage();
                } else {
                    pendingBannerFile = null;
                }
                break;
            case 40:
                if (resultCode == RESULT_OK) {
                    applyBannerImage();
                } else {
                    pendingBannerFile = null;
                }
                break;
            case 50:
                if (resultCode == RESULT_OK) {
                    // Decodes the cropped image and re-encodes it through saveAvatar into the
                    // fixed image file, which becomes the upload file.
                    hasAvatar = true;
                    avatarFile =
                            saveAvatar(BitmapFactory.decodeFile(pendingAvatarFile.getPath()));
                }
                // Cleared whether or not the crop succeeded, so the next pick gets a new
                // timestamped name.
                pendingAvatarFile = null;
                break;
            case 60:
                if (resultCode == RESULT_OK) {
                    hasBanner = true;
                    // Decodes with 8 bits per channel, including alpha, before saveBanner
                    // re-encodes the image as JPEG.
                    Options options = new Options();
                    options.inPreferredConfig = Config.ARGB_8888;
                    bannerFile = saveBanner(BitmapFactory.decodeFile(pendingBannerFile.getPath(), options));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
        super.onBackPressed();
    }

    /**
     * The avatar and banner buttons open the context menus built in onCreateContextMenu. Cancel
     * hides the keyboard and then behaves like Back. Submit needs a trimmed-or-not name of at
     * least 4 characters: "Team" passes, while "Tea" puts an error on the field and sends nothing.
     */
    @Override
    public void onClick(final View v) {
        EditText nameView = (EditText) findViewById(R.id.editText_name);
        switch (v.getId()) {
            case R.id.imageButton_add_image:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Avatar", null);
                v.showContextMenu();
                break;
            case R.id.imageButton_add_background:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Banner", null);
                v.showContextMenu();
                break;
            case R.id.cancel:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
                final InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
                onBackPressed();
                break;
            case R.id.submit:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Save", null);
                if (nameView.getText().toString().length() >= 4) {
                    EditText nameEditText = (EditText) findViewById(R.id.editText_name);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                    // The dialog stays up until onRequestSuccess or onRequestError hides it.
                    showProgressDialog();
                    String groupName = nameEditText.getText().toString();
                    if (groupName.length() >= 4) {
                        if (group != null) {
                            Context context = getApplicationContext();
                            // Update posts to groups/<groupId>.json with tag 900000000, which the
                            // callbacks match on.
                            String url = RequestManager.getBaseUrl() + "groups/" + groupId + ".json";
                            ApiRequest request = new ApiRequest(url, 900000000, 3, true);
                            request.addParameter("group[name]", groupName);
                            // A newly chosen file takes priority over a removal. A removal is sent
                            // as a null value. If neither applies, the field is left out of the
                            // request.
                            if (avatarFile != null) {
                                request.addFile("group[image]", avatarFile, "image/jpeg");
                            } else if (avatarRemoved) {
                                request.addParameter("group[image]", null);
                            }
                            if (bannerFile != null) {
                                request.addFile("group[background]", bannerFile, "image/jpeg");
                            } else if (bannerRemoved) {
                                request.addParameter("group[background]", null);
                            }
                            // Update sends both flags exactly as held; isPrivate is not consulted
                            // on this path.
                            request.addParameter("group[non_member_can_brag]", nonMemberCanBrag ? "1" : "0");
                            request.addParameter("group[public_boast]", globalBoast ? "1" : "0");
                            request.callback = this;
                            RequestManager.getInstance(context).submit(request);
                        } else {
                            Context context = getApplicationContext();
                            // Create sends to groups.json with tag 750000000. The type comes from
                            // isPrivate, and a private group forces both flags to "0": isPrivate
                            // true with globalBoast true still sends public_boast "0".
                            String groupType = "public";
                            if (isPrivate) {
                                groupType = "private";
                            }
                            String url = RequestManager.getBaseUrl() + "groups.json";
                            ApiRequest request = new ApiRequest(url, 750000000, 0, true);
                            request.addParameter("group[name]", groupName);
                            request.addParameter("group[group_type]", groupType);
                            if (avatarFile != null) {
                                request.addFile("group[image]", avatarFile, "image/jpeg");
                            }
                            if (bannerFile != null) {
                                request.addFile("group[background]", bannerFile, "image/jpeg");
                            }
                            request.addParameter("group[non_member_can_brag]",
                                    nonMemberCanBrag && !groupType.equals("private") ? "1" : "0");
                            request.addParameter("group[public_boast]",
                                    !isPrivate && globalBoast && !groupType.equals("private") ? "1" : "0");
                            // Setting this activity as callback routes the result to
                            // onRequestSuccess or onRequestError.
                            request.callback = this;
                            RequestManager.getInstance(context).submit(request);
                        }
                    } else {
                        nameEditText.setError(getString(R.string.group_name_must_contains_a_minimum_of_4_characters));
                    }
                } else {
                    nameView.setError(getString(R.string.group_name_must_contains_a_minimum_of_4_characters));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera and gallery items launch the intent attached in onCreateContextMenu, using request
     * codes 20/10 for the avatar and 40/30 for the banner, which onActivityResult dispatches on.
     * The remove items clear the local group's image field and the upload file, and set the
     * removal flag that submit turns into a null parameter. Handled items return true; unknown
     * ones go to the base class.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.ctx_menu_camera_avatar:
                AnalyticsTracker.trackEvent("Ui Action", "Pick From Camera", "Select Group Picture", null);
                intent = item.getIntent();
                startActivityForResult(intent, 20);
                break;
            case R.id.ctx_menu_gallery_avatar:
                AnalyticsTracker.trackEvent("Ui Action", "Pick From Album", "Select Group Picture", null);
                intent = item.getIntent();
                startActivityForResult(intent, 10);
                break;
            case R.id.ctx_menu_remove_avatar:
                AnalyticsTracker.trackEvent("Ui Action", "Action Sheet Button", "Delete Group Picture", null);
                avatarChanged = true;
                if (group != null) {
                    group.image = null;
                }
                avatarFile = null;
                avatarRemoved = true;
                // Cancels any Picasso load still running for this view, so a late thumbnail cannot
                // replace the placeholder.
                Picasso.with(getApplicationContext()).cancelRequest(avatarView);
                avatarView.setImageResource(R.drawable.portrait_small);
                hasAvatar = false;
                break;
            case R.id.ctx_menu_camera_banner:
                AnalyticsTracker.trackEvent("Ui Action", "Pick From Camera", "Select Group Banner", null);
                intent = item.getIntent();
                startActivityForResult(intent, 40);
                break;
            case R.id.ctx_menu_gallery_banner:
                AnalyticsTracker.trackEvent("Ui Action", "Pick From Album", "Select Group Banner", null);
                intent = item.getIntent();
                startActivityForResult(intent, 30);
                break;
            case R.id.ctx_menu_remove_banner:
                AnalyticsTracker.trackEvent("Ui Action", "Action Sheet Button", "Delete Group Banner", null);
                bannerChanged = true;
                if (group != null) {
                    group.background = null;
                }
                bannerFile = null;
                bannerRemoved = true;
                Picasso.with(getApplicationContext()).cancelRequest(bannerView);
                bannerView.setImageResource(R.drawable.picture_off);
                hasBanner = false;
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Reads the mode from the intent, wires the buttons and context menus, loads existing images
     * and the name when editing, and sets the switches and flags. It ends by creating the grp
     * cache folder that the pending files are placed in.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_group);
        action = getIntent().getAction();

        // Edit mode loads the group from local storage by the id extra; any other action leaves
        // group null and runs create mode.
        if (action.contentEquals("action.edit.reGroup")) {
            groupId = getIntent().getExtras().getLong("EXTRA_GROUP_ID");
            group = BoastGroup.getById(getApplicationContext(), groupId);
        }

        ((Button) findViewById(R.id.submit)).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.editText_name).setOnFocusChangeListener(new GroupNameFocusListener(this));

        avatarRemoved = false;
        hasAvatar = false;
        avatarView = (ImageView) findViewById(R.id.imageView_image);
        ImageButton avatarBtn = (ImageButton) findViewById(R.id.imageButton_add_image);
        avatarBtn.setOnClickListener(this);
        registerForContextMenu(avatarBtn);
        if (group != null) {
            // The literal string "null" is treated the same as no image.
            if (group.image != null && !group.image.equals("null")) {
                hasAvatar = true;
                // Loads a thumbnail URL from AppUtils.toThumbUrl, with the portrait placeholder
                // shown while it loads.
                String thumb = AppUtils.toThumbUrl(group.image);
                Picasso.with(getApplicationContext()).load(thumb)
                        .placeholder(R.drawable.portrait_small).into(avatarView, null);
            }
        }

        hasBanner = false;
        bannerRemoved = false;
        bannerView = (ImageView) findViewById(R.id.imageView_background);
        ImageButton backgroundBtn = (ImageButton) findViewById(R.id.imageButton_add_background);
        backgroundBtn.setOnClickListener(this);
        registerForContextMenu(backgroundBtn);
        if (group != null) {
            if (group.background != null && !group.background.equals("null")) {
                hasBanner = true;
                String thumb = AppUtils.toThumbUrl(group.background);
                Picasso.with(getApplicationContext()).load(thumb)
                        .placeholder(R.drawable.picture_off).into(bannerView, null);
            }
        }

        if (group != null) {
            ((EditText) findViewById(R.id.editText_name)).setText(group.name);
        }

        Switch privateToggle = (Switch) findViewById(R.id.switchWidget_private);
        Switch globalBoastToggle = (Switch) findViewById(R.id.switchWidget_globalBoast);
        Switch nonMemberCanBragToggle = (Switch) findViewById(R.id.switchWidget_nonMemberCanBrag);

        // In edit mode the privacy row is hidden and its switch disabled, because privacy is not
        // sent on update. Both flags come from the stored group, and for a private group the
        // global boast and non-member rows are hidden.
        if (group != null) {
            findViewById(R.id.layout_private).setVisibility(View.GONE);
            privateToggle.setEnabled(false);
            globalBoastToggle.setChecked(group.publicBoast);
            globalBoast = group.publicBoast;
            nonMemberCanBragToggle.setChecked(group.nonMemberCanBrag);
            nonMemberCanBrag = group.nonMemberCanBrag;
            if (group.type.equals("private")) {
                isPrivate = true;
                findViewById(R.id.globalBoastLayout).setVisibility(View.GONE);
                findViewById(R.id.nonMemberCanBragLayout).setVisibility(View.GONE);
                findViewById(R.id.separator_nonMemberCanBragLayout).setVisibility(View.GONE);
            } else {
                isPrivate = false;
                findViewById(R.id.globalBoastLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.nonMemberCanBragLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.separator_nonMemberCanBragLayout).setVisibility(View.VISIBLE);
            }
        } else {
            // A new group starts with both flags on, matching the switch states.
            globalBoastToggle.setChecked(true);
            globalBoast = true;
            nonMemberCanBragToggle.setChecked(true);
            nonMemberCanBrag = true;
        }

        // The switches are looked up again and null-checked before listeners are attached; each
        // listener receives this activity.
        privateToggle = (Switch) findViewById(R.id.switchWidget_private);
        if (privateToggle != null) {
            privateToggle.setOnCheckedChangeListener(new GlobalBoastToggleListener(this));
        }

        globalBoastToggle = (Switch) findViewById(R.id.switchWidget_globalBoast);
        if (globalBoastToggle != null) {
            globalBoastToggle.setOnCheckedChangeListener(new GroupFlagToggleListener(this));
        }
        nonMemberCanBragToggle = (Switch) findViewById(R.id.switchWidget_nonMemberCanBrag);
        if (nonMemberCanBragToggle != null) {
            nonMemberCanBragToggle.setOnCheckedChangeListener(new GroupOptionToggleListener(this));
        }

        // Only images picked during this session are uploaded; existing server images are left
        // alone unless removed.
        avatarFile = null;
        bannerFile = null;

        // mkdir creates only the last folder and does nothing if it already exists; the pending
        // image files are placed inside it.
        File cacheGroupImageDir = new File(AppUtils.getCacheDirectory(getApplicationContext()) + "/grp");
        cacheGroupImageDir.mkdir();
    }

    /**
     * Rebuilt each time a menu is shown. The remove item is added only when an image is present.
     * The menu order values 1, 2, 3 list camera, gallery, then remove. Each pending file is
     * created once and reused while it is non-null, so the gallery and camera intents point at the
     * same output file.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {
        switch (v.getId()) {
            case R.id.imageButton_add_image:
                if (hasAvatar) {
                    menu.add(Menu.NONE, R.id.ctx_menu_remove_avatar, 3, R.string.group_image_picker_context_remove_picture);
                }
                if (pendingAvatarFile == null) {
                    Date now = new Date();
                    pendingAvatarFile =
                            new File(AppUtils.getCacheDirectory(getApplicationContext()), "/grp/image_"
                                    + now.getTime());
                }
                // Gallery intent for any image type, with crop-style extras and EXTRA_OUTPUT set
                // to the pending file.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                intent.putExtra("scale", "true");
                intent.putExtra("aspectX", 0);
                intent.putExtra("aspectY", 0);

                // avatar_max_width is converted to pixels and used for both outputX and outputY,
                // which asks for a square result.
                int outputSize = (int) getResources().getDimension(R.dimen.avatar_max_width);
                intent.putExtra("outputX", (int) getResources().getDimension(R.dimen.avatar_max_width));
                intent.putExtra("outputY", outputSize);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingAvatarFile));
                menu.add(Menu.NONE, R.id.ctx_menu_gallery_avatar, 2, R.string.image_picker_context_photo).setIntent(
                        intent);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingAvatarFile));
                menu.add(Menu.NONE, R.id.ctx_menu_camera_avatar, 1, R.string.image_picker_context_camera).setIntent(
                        intent);
                menu.setHeaderTitle(R.string.group_choose_picture);
                break;
            case R.id.imageButton_add_background:
                if (hasBanner) {
                    menu.add(Menu.NONE, R.id.ctx_menu_remove_banner, 3, R.string.group_image_picker_context_remove_picture);
                }

                if (pendingBannerFile == null) {
                    Date now = new Date();
                    pendingBannerFile =
                            new File(AppUtils.getCacheDirectory(getApplicationContext()), "/grp/bg_image_"
                                    + now.getTime());
                }
                // Banner gallery intent: the same extras as the avatar one, but with no output
                // size.
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                intent.putExtra("scale", "true");
                intent.putExtra("aspectX", 0);
                intent.putExtra("aspectY", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingBannerFile));
                menu.add(Menu.NONE, R.id.ctx_menu_gallery_banner, 2, R.string.image_picker_context_photo).setIntent(
                        intent);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingBannerFile));
                menu.add(Menu.NONE, R.id.ctx_menu_camera_banner, 1, R.string.image_picker_context_camera).setIntent(
                        intent);
                menu.setHeaderTitle(R.string.group_choose_picture);
                break;
            default:
                super.onCreateContextMenu(menu, v, menuInfo);
                break;
        }
    }

    /**
     * Reports the create or update screen name depending on the action; any other action reports
     * nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (action.contentEquals("action.edit.newGroup")) {
            AnalyticsTracker.trackScreen("Create Group Screen");
        } else if (action.contentEquals("action.edit.reGroup")) {
            AnalyticsTracker.trackScreen("Update Group Screen");
        }
    }

    /**
     * Called after a banner gallery copy or camera capture. It marks the banner present and
     * changed, then resizes pendingBannerFile in place to the horizontal image limits (height is
     * passed before width). It adopts that same file as bannerFile and shows it.
     */
    private void applyBannerImage() {
        hasBanner = true;
        bannerChanged = true;
        int maxWidth = (int) getResources().getDimension(R.dimen.horizontal_image_max_width);
        int maxHeight = (int) getResources().getDimension(R.dimen.horizontal_image_max_height);
        AppUtils.resizeImageFile(pendingBannerFile.getPath(), maxHeight, maxWidth);
        bannerFile = pendingBannerFile;
        bannerView.setImageBitmap(null);
        bannerView.setImageURI(Uri.fromFile(bannerFile));
    }

    private String copyImageToFile(final Uri source, final int imgType) {
        File targetFile = null;
        if (imgType == 1) {
            targetFile = pendingAvatarFile;
        } else {
            targetFile = pendingBannerFile;
        }
        String newFile = null;
        InputStream is;
        try {
            if (source.toString().startsWith("content://com.google.android.gallery3d")) {
                is = getContentResolver().openInputStream(source);
            } else if (source.toString().startsWith("content://")) {
                is = getContentResolver().openInputStream(source);
            } else {
                is = new URL(source.toString()).openStream();
            }
            // Overwrites the target file, so repeated picks reuse one path.
            FileOutputStream os = new FileOutputStream(targetFile);
            AppUtils.copyStream(is, os);
            os.close();
            is.close();
            newFile = targetFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFile;
    }

    // Get infos from the image source, including orientation
    private KeyValuePair resolveImageSource(Uri source, int imgType) {
        // Queries the data and orientation columns for the picked URI and returns a pair of file
        // path and orientation. For content URIs, and when the query returns no cursor, it copies
        // the image into the pending file and reports orientation "0". Only non-content URIs with
        // a cursor read both columns.
        String[] mediaStoreProjection = {
                MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION
        };
        // Rewrites this provider's authority prefix so the prefix check after the query matches
        // it.
        if (source.toString().startsWith("content://com.android.gallery3d.provider")) {
            source = Uri.parse(source.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
        }
        Cursor cursor = getContentResolver().query(source, mediaStoreProjection, null, null, null);
        KeyValuePair mediaStoreInfos = null;
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int orientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            // Moves to the first row, which the column reads in the non-content branch need.
            cursor.moveToFirst();
            if (source.toString().startsWith("content://com.google.android.gallery3d")) {
                // no orientation
                mediaStoreInfos = new KeyValuePair(copyImageToFile(source, imgType), "0");
            } else if (source.toString().startsWith("content://")) {
                // no orientation
                mediaStoreInfos = new KeyValuePair(copyImageToFile(source, imgType), "0");
            } else {
                // The path and orientation come straight from the media store row, with no copy
                // into the pending file.
                mediaStoreInfos = new KeyValuePair(cursor.getString(dataColumn), cursor.getString(orientationColumn));
            }
            cursor.close();
        } else {
            mediaStoreInfos = new KeyValuePair(copyImageToFile(source, imgType), "0");
        }
        return mediaStoreInfos;
    }

}
