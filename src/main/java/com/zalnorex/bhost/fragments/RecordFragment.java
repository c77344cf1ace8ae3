/*
 * Runs a recording studio screen in one of three modes, picked by an action string: a brag on an
 * existing status, a new boast to users or a group, or a profile audio signature. setupStudio must
 * run after the view exists. It stores the mode, fills the recipient sets, wires listeners,
 * chooses which widgets show and slides the record interface in. The VoiceRecorder built in
 * onViewCreated reports back through the recorder callbacks; those callbacks, text edits and photo
 * results all feed updateSubmitState, which enables the submit button. Submitting either posts a
 * multipart request, delegates to CreateStatusRequest, or hands the file to the profile editor.
 * The request callbacks then delete files, hide dialogs and leave through finishOrGoBack, while
 * confirm dialogs with codes 10, 20 and 30 return through onPositiveClick and onNegativeClick.
 */
package com.zalnorex.bhost.fragments;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.EditProfileActivity;
import com.zalnorex.bhost.audio.PlayerControls;
import com.zalnorex.bhost.audio.RecorderCallback;
import com.zalnorex.bhost.audio.VoiceRecorder;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.media.LocalFilePlayer;
import com.zalnorex.bhost.media.VlcPlayer;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.CreateStatusRequest;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.widgets.SoundRoundView;
import com.zalnorex.bhost.widgets.ToggleImageButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * The fragment implements its own listeners, so the same instance is passed to the description
 * field, the buttons, network requests, the recorder and the confirm dialogs.
 */
public class RecordFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener, RequestCallback, RecorderCallback, ConfirmDialogCallback {

	/**
	 * Holds one of "studio.action.comment", "studio.action.bhost" or "studio.action.signature",
	 * and is compared with equals everywhere. It is null until setupStudio runs;
	 * onRecordingFinished is the only method here that checks for that.
	 */
	String action;
	/**
	 * Receives the group id in group boast mode; setupStudio is the only method here that writes
	 * or clears it.
	 */
	private final HashSet<Long> selectedIds = new HashSet<Long>();
	private boolean isGroup = false;
	/**
	 * Set by onRecordingStarted and cleared by onRecordingFinished; while true, submit is refused
	 * in onClick and kept disabled by updateSubmitState.
	 */
	private boolean isRecording = false;
	/**
	 * Set to true in onCreateView. It chooses whether leaving hides the interface or finishes the
	 * activity, and whether setupStudio and hideRecordInterface touch the views at all.
	 */
	private boolean isStandalone = true;
	/**
	 * True from setupStudio until hideRecordInterface; the remove-photo context menu item is only
	 * offered while it is set.
	 */
	public boolean isActive;

	private VoiceRecorder recorder;
	/**
	 * Parent status for brag mode, used in the request URL and as its payload; it is reset to null
	 * in the other two modes.
	 */
	private Long statusId;
	private BoastGroup group;

	/**
	 * Loaded from resources in setupStudio; onTextChanged subtracts the current text length from
	 * it to get the counter value, and it stays 0 until setupStudio runs.
	 */
	private int descriptionMaxLength;
	// Ids of the selected boasters
	public HashSet<Long> selectedBoasterIds = new HashSet<Long>();
	/**
	 * Found among child fragments in onViewCreated, with a fallback lookup in setupStudio;
	 * submitBrag copies the chosen recipients out of it.
	 */
	public HorizontalBoasterPreviewFragment boasterPreview;

	/**
	 * Weak reference to the dialog returned by showProgressDialog; the success handlers hide it
	 * only if it has not been collected.
	 */
	private WeakReference progressDialogRef;
	/**
	 * Set when updateSubmitState runs before a view exists, so onViewCreated can run the check
	 * once the view is there.
	 */
	private boolean viewNeedsUpdate = false;
	
	/** Label sent to analytics once a send succeeds. */
	private String analyticsLabel;
	
	/**
	 * Only read by submitBrag here, which forwards it to CreateStatusRequest.
	 */
	public boolean allFollowersChecked = false;
	
	/**
	 * When non-empty, sent as status[place] and adds "Loc" to the analytics label; null or empty
	 * skips both.
	 */
	String location;

	/**
	 * Routes the submit to the flow that matches the current action. It returns quietly when the
	 * fragment is detached or the network is down, and the button stays enabled in that case.
	 */
	private void submitBoast(View submitButton) {
		if (!isAdded()) {
			return;
		}
		boolean isNetworkAvailable = AppUtils
				.isNetworkAvailable(getActivity().getApplicationContext());
		if (!isNetworkAvailable) {
			return;
		}
		AnalyticsTracker.trackEvent("Ui Action",
				"Button Pressed",
				"Save", null);
		// The button is null when the call comes from the no-audio confirm dialog, code 30.
		// Otherwise it is dimmed so it can't be pressed twice; onRequestError re-enables it
		// through updateSubmitState.
		if (submitButton != null) {
			submitButton.setEnabled(false);
			ViewHelper.setAlpha(submitButton, 0.5f);
		}
		// Brag mode builds its multipart request right here instead of delegating.
		if (action.equals("studio.action.comment")) {
			progressDialogRef = new WeakReference(((AbstractBaseWithOldImageActivity) getActivity())
							.showProgressDialog());
			File picture = ((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile;
			// Present parts are joined with "&". With a location and a recording but no picture
			// the label is "Loc&Sound". It is stored as custom dimension 4 when the brag succeeds.
			analyticsLabel = "";
			if (this.location != null && this.location.length() > 0) {
				analyticsLabel += "Loc";
			}
			if (recorder.getRecordingFile() != null && recorder.getRecordingFile().exists()) {
				analyticsLabel += ((analyticsLabel.length() > 0) ? "&" : "");
				analyticsLabel += "Sound";
			}
			if (picture != null && picture.exists()) {
				analyticsLabel += ((analyticsLabel.length() > 0) ? "&" : "");
				analyticsLabel += "Image";
				// The temp image is resized through its path and no new path comes back, so the
				// upload below reads that same file.
				int width = (int) getResources().getDimension(
						R.dimen.horizontal_image_max_width);
				int height = (int) getResources().getDimension(
						R.dimen.horizontal_image_max_height);
				AppUtils.resizeImageFile(picture.getPath(),height,width);
			}
			Context context = getActivity().getApplicationContext();
			File audioFile = recorder.getRecordingFile();
			// A statusId of 42 gives the base URL followed by "statuses/42/brags.json".
			String url = RequestManager.getBaseUrl() + "statuses/" + statusId + "/brags.json";
			// onRequestSuccess and onRequestError switch on the id 460000000 to recognise the
			// reply to this brag.
			ApiRequest request = new ApiRequest(url, 460000000, 0, true);
			// The status id rides along as payload and comes back to the callbacks.
			request.payload = statusId;
			// A brag is sent without description
			if (!TextUtils.isEmpty("")) {
				request.addParameter("status[description]", "");
			}
			if (!TextUtils.isEmpty(location)) {
				request.addParameter("status[place]", location);
			}
			// Files are attached only if they exist on disk, so a missing recording sends a brag
			// without an audio part.
			if (picture != null && picture.exists()) {
				request.addFile("status[image]", picture, "image/jpeg");
			}
			if (audioFile != null && audioFile.exists()) {
				request.addFile("status[audio]", audioFile, "audio/3gpp");
			}
			// Replies arrive in this fragment's onRequestSuccess or onRequestError.
			request.callback = this;
			RequestManager.getInstance(context).submit(request);
		} else if (action.equals("studio.action.signature")) {
			submitSignature();
		} else if (action.equals("studio.action.bhost")) {
			submitBrag();
		}
	}

	/**
	 * Does nothing when the view is gone. Disabled buttons are also dimmed to half alpha so the
	 * state shows.
	 */
	private void setSubmitEnabled(boolean enabled) {
		if (getView() != null) {
			View submitView = getView().findViewById(
					R.id.button_studio_submit);
			submitView.setEnabled(enabled);
			ViewHelper.setAlpha(
					submitView,
					enabled ? 1.0f : 0.5f);
		}
	}

	/**
	 * Puts the time labels back to a full 20000 ms remaining and a position of 0, matching the
	 * progress bar maximum set in onViewCreated, and clears hasRecording. The recording file is
	 * not deleted here; callers delete it themselves first.
	 */
	private void resetRecorderState() {
		if (recorder != null) {
			if (recorder.remainingView != null) {
				recorder.remainingView.setText(PlayerControls.formatTime(20000));
			}
			if (recorder.positionView != null) {
				recorder.positionView.setText(PlayerControls.formatTime(0));
			}
			recorder.hasRecording = false;
		}
	}

	/**
	 * As a standalone studio the interface slides away; otherwise the whole host activity closes.
	 */
	private void finishOrGoBack() {
		if (isStandalone) {
			hideRecordInterface();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Casts the host to EditProfileActivity, so this path only works inside the profile editor.
	 * The recorded File is handed over by reference, the edit fragment is marked as changed, and
	 * its player is reloaded with the new file.
	 */
	private void submitSignature() {
		EditProfileActivity parentActivity = (EditProfileActivity) getActivity();
		// Copy the recording file
		parentActivity.signatureFile = recorder.getRecordingFile();
		EditProfileFragment editFragment = parentActivity.editFragment;
		File signatureFile = parentActivity.signatureFile;
		editFragment.signatureRemoved = false;
		editFragment.signatureChanged = true;
		LocalFilePlayer player = editFragment.signaturePlayer;
		// The player is created on first use; otherwise it is stopped and reset, since MediaPlayer
		// needs a reset before it accepts a new data source.
		if (player.mediaPlayer == null) {
			player.initMediaPlayer();
		} else {
			player.mediaPlayer.stop();
			player.mediaPlayer.reset();
		}
		// Stays false until the asynchronous prepare finishes.
		player.prepared = false;
		// Listeners hear onPlaybackLoading before prepareAsync starts. If setSource fails or there
		// are no listeners, prepare is skipped altogether.
		if (player.setSource(signatureFile) && player.listeners != null) {
			for (PlaybackCallbacks listener : (ArrayList<PlaybackCallbacks>) player.listeners) {
				listener.onPlaybackLoading(null);
			}
			player.mediaPlayer.prepareAsync();
		}
		editFragment.updateSignatureViews();
		// Clears any studio picture so it is not carried into the next session.
		AbstractBaseWithOldImageActivity baseActivity = (AbstractBaseWithOldImageActivity) getActivity();
		if (baseActivity != null) {
			baseActivity.tempImageFile = null;
		}
		resetRecorderState();
		hideRecordInterface();
	}

	/**
	 * Creates a new boast. It reads the private switch, shows progress, gathers recipients, hides
	 * the keyboard, builds the analytics label and hands everything to CreateStatusRequest with
	 * this fragment as callback.
	 */
	private void submitBrag() {
		// get private button state
		boolean isPrivate = ((Checkable)getView().findViewById(R.id.switch_private_boast)).isChecked();
		
		progressDialogRef = new WeakReference(((AbstractBaseWithOldImageActivity) getActivity())
				.showProgressDialog());
		File picture = ((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile;
		ArrayList<Long> participants = new ArrayList<Long>();
		// In group mode no participants are collected; the group's rowId is sent instead.
		if (!isGroup) {
			// Add all selected users to brag participants
			selectedBoasterIds = new HashSet(boasterPreview.selectedBoasterIds);
			for (Long id : selectedBoasterIds) {
				participants.add(id);
			}
		}
		EditText descriptionEdit = ((EditText) getView().findViewById(
				R.id.editText_description));

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Dismisses the soft keyboard before the progress dialog covers the screen.
		imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);

		// With a description, private on and a picture, the label becomes "Desc&Private&Image".
		analyticsLabel = "";
		if (descriptionEdit.getText().toString().length() > 0) {
			analyticsLabel += "Desc";
		}
		if (location != null && location.length() > 0) {
			analyticsLabel += ((analyticsLabel.length() > 0) ? "&" : "");
			analyticsLabel += "Loc";
		}
		if (isPrivate) {
			analyticsLabel += ((analyticsLabel.length() > 0) ? "&" : "");
			analyticsLabel += "Private";
		}
		if (recorder.getRecordingFile() != null && recorder.getRecordingFile().exists()) {
			analyticsLabel += ((analyticsLabel.length() > 0) ? "&" : "");
			analyticsLabel += "Sound";
		}
		if (picture != null && picture.exists()) {
			analyticsLabel += ((analyticsLabel.length() > 0) ? "&" : "");
			analyticsLabel += "Image";
			int width = (int) getResources().getDimension(
					R.dimen.horizontal_image_max_width);
			int height = (int) getResources().getDimension(
					R.dimen.horizontal_image_max_height);
			AppUtils.resizeImageFile(picture.getPath(),height,width);
		}
		// isGroup picks exactly one of the participant list and the group rowId; the other
		// argument is passed as null.
		CreateStatusRequest.send(
				getActivity().getApplicationContext(),
				this,
				recorder.getRecordingFile(),
				picture,
				descriptionEdit.getText().toString(),
				isGroup ? null : participants, 
				location,
				isPrivate, 
				this.allFollowersChecked,
				isGroup ? group.rowId : null
		);
		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// A fragment created from its own layout always starts out standalone.
		isStandalone = true;
		return inflater.inflate(R.layout.fragment_improved_recorder, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// If the recorder has not been created yet, only the description and the photo can enable
		// submit during this early check.
		if (viewNeedsUpdate) {
			updateSubmitState();
			viewNeedsUpdate = false;
		}
		boasterPreview = (HorizontalBoasterPreviewFragment) getChildFragmentManager()
				.findFragmentById(R.id.boaster_preview);

		// A tap on the area above the recorder is handled as back in onClick.
		view.findViewById(R.id.view_above_recorder).setOnClickListener(this);

		// The recorder is bound to this view, so a new one is built every time the view is
		// created.
		recorder = new VoiceRecorder(getActivity(), view);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_circular);
		if (progressBar != null) {
			recorder.progressBar = progressBar;
			recorder.progressBar.setIndeterminate(false);
			// The 20000 maximum matches the 20000 ms that resetRecorderState shows as the
			// remaining time.
			recorder.progressBar.setMax(20000);
			recorder.progressBar.setProgress(0);
			recorder.progressBar.setSecondaryProgress(0);
		}
		SoundRoundView soundRoundView = (SoundRoundView) view.findViewById(R.id.soundRoundView);
		if (soundRoundView != null) {
			recorder.soundView = soundRoundView;
		}
		// Recording events go to this fragment's onRecordingStarted, onRecordingFinished,
		// onPlaybackRequested and onMusicBusy.
		recorder.callback = this;
		// Deletes any leftover recording file so a fresh view never starts with old audio.
		if (recorder.getRecordingFile() != null
				&& recorder.getRecordingFile().exists()) {
			recorder.getRecordingFile().delete();
		}
	}

	/**
	 * Runs a LocationLookupTask that is given this fragment and the system LocationManager;
	 * setupStudio calls it in brag and boast modes only.
	 */
	private void loadLocation() {
		LocationLookupTask locationLookupTask = new LocationLookupTask(this);
		locationLookupTask
				.execute(((LocationManager) getActivity().getSystemService(
						Context.LOCATION_SERVICE)));
	}

	/**
	 * Stops recording, then checks what would be lost. Any audio, description, picture or unusual
	 * recipient count opens confirm dialog 10, and a positive answer discards everything in
	 * onPositiveClick. With nothing to lose it cleans up and leaves at once.
	 */
	public void handleBack() {
		boolean shouldDisplayWarning = false;
		Bundle infos = new Bundle();
		if (recorder != null) {

			recorder.stopRecording();

			// Check if there is already a recording
			if (recorder.getRecordingFile() != null
					&& recorder.getRecordingFile().exists()) {
				shouldDisplayWarning = true;
				infos.putBoolean("has_audio", true);
			}

			EditText descriptionEdit = ((EditText) getView().findViewById(
					R.id.editText_description));
			// Check if there is a description registered
			if (!action.equals("studio.action.signature")
					&& descriptionEdit.getText().length() > 0) {
				shouldDisplayWarning = true;
				infos.putBoolean("has_description",
						true);
			}
			// Check if there is a picture attached to the brag
			File picture = ((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile;
			// In signature mode only the audio check applies; the description, picture and
			// recipient checks are skipped.
			if (!action.equals("studio.action.signature")
					&& picture != null) {
				shouldDisplayWarning = true;
				infos.putBoolean("has_picture", true);
			}
			// Check if there are multiple boasters
			if (!action.equals("studio.action.signature")
					&& (selectedBoasterIds.size() > 1 || selectedBoasterIds.isEmpty())) {
				shouldDisplayWarning = true;
			}
			if (shouldDisplayWarning) {
				// shows warning
				ConfirmDialogFragment discardTheBoastDialogFragment = ConfirmDialogFragment
						.newInstance(10,
								infos, this);
				discardTheBoastDialogFragment.setArguments(infos);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(discardTheBoastDialogFragment, "DialogFragment");
				// commitAllowingStateLoss avoids the IllegalStateException that commit throws
				// after the activity state has been saved.
				ft.commitAllowingStateLoss();
			} else {
				// When nothing needs confirming, the recording is still deleted and the recorder
				// reset before the host is told the studio closed.
				if (recorder != null && recorder.getRecordingFile() != null
						&& recorder.getRecordingFile().exists()) {
					recorder.getRecordingFile().delete();
				}
				resetRecorderState();
				// Disable submit right away
				setSubmitEnabled(false);
				((AbstractBaseWithOldImageActivity) getActivity()).onStudioClosed(this);
				AnalyticsTracker.trackEvent(
						"Ui Action",
						"Button Pressed",
						"Back", null);
				finishOrGoBack();
			}
		} else {			
			// leave it's studio !
			AnalyticsTracker.trackEvent(
                    "Ui Action",
                    "Button Pressed",
                    "Back", null);
			finishOrGoBack();
		}
	}

	@Override
	public void afterTextChanged(final Editable arg0) {

	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {

	}

	/**
	 * Rechecks submit, then shows the characters left. With a limit of 140 and 150 characters
	 * typed the counter reads -10, and it turns red once it reaches 0 or below.
	 */
	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		updateSubmitState();
		int numCharLeft = descriptionMaxLength
				- ((EditText) getView().findViewById(
						R.id.editText_description)).getText().length();
		TextView counter = ((TextView) getView().findViewById(
				R.id.textView_counter));
		counter.setText(Integer.toString(numCharLeft));
		if (numCharLeft <= 0) {
			counter.setTextColor(getResources().getColor(R.color.red));
		} else {
			counter.setTextColor(getResources().getColor(
					R.color.text_white_light));
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		// The overlay above the recorder acts like the back key.
		case R.id.view_above_recorder:
			handleBack();
			break;
		case R.id.imageButton_add_photo:
		case R.id.imageButton_add_photo_brag:
			// Both photo buttons are registered for context menus in setupStudio, so a tap opens
			// the menu built in onCreateContextMenu.
			view.showContextMenu();
			break;
		case R.id.button_studio_submit:
			// Sending during a recording is refused with a toast; the user must stop first.
			if (isRecording) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.error_studio_stop_the_record_before_sending,
						Toast.LENGTH_SHORT).show();

			} else {
				// Without a recording file, confirm dialog 30 asks first, and its positive answer
				// calls submitBoast(null).
				if (recorder != null
						&& (recorder.getRecordingFile() == null || !recorder
								.getRecordingFile().exists())) {
					// warns that no audio will be joined to the brag
					ConfirmDialogFragment
							.newInstance(
									30,
									null, this)
							.show(getFragmentManager(), "DialogFragment");
				} else {
					submitBoast(view);
				}
			}
			break;
		}
	}

	/**
	 * Refreshes the submit state, since a photo counts as content, and updates both previews. A
	 * null URI shows the picture_off placeholder.
	 */
	public void setPhotoPreview(Uri photoUri) {
		ImageView imagePreview = (ImageView) getView().findViewById(
				R.id.iv_photo_adder_photo);
		ImageView imagePreviewBrag = (ImageView) getView().findViewById(
				R.id.iv_photo_adder_photo_brag);
		updateSubmitState();
		if (photoUri != null) {
			// ImageView skips setImageURI when given the same URI again, so clearing it first
			// forces a reload of a file rewritten at the same path.
			imagePreview.setImageURI(null);
			imagePreview.setImageURI(photoUri);
			imagePreviewBrag.setImageURI(null);
			imagePreviewBrag.setImageURI(photoUri);
		} else {
			imagePreview.setImageBitmap(null);
			imagePreview.setImageResource(R.drawable.picture_off);
			imagePreviewBrag.setImageBitmap(null);
			imagePreviewBrag.setImageResource(R.drawable.picture_off);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		// Item 3 is the remove-photo entry added in onCreateContextMenu. It deletes the file by
		// name from the app's private files directory, then clears the field and the previews.
		case 3:
			AnalyticsTracker.trackEvent("Ui Action",
					"Button Pressed",
					"Delete Boast Picture", null);
			if (((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile != null) {
				getActivity()
						.deleteFile(
								((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile
										.getName());
			}
			((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile = null;
			setPhotoPreview(null);
			handled = true;
			break;
		default:
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view,
			final ContextMenu.ContextMenuInfo menuInfo) {
		switch (view.getId()) {
		case R.id.imageButton_add_photo:
		case R.id.imageButton_add_photo_brag:
			AnalyticsTracker.trackEvent("Ui Action",
					"Button Pressed",
					"Boast Picture", null);
			// Offer to remove the picture only while one is attached
			if (((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile != null
					&& isActive) {
				menu.add(Menu.NONE,
						3,
						3, R.string.image_picker_context_remove_photo);
			}
			super.onCreateContextMenu(menu, view, menuInfo);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request codes 0, 1 and 2 all refresh the preview from whatever tempImageFile now holds;
		// any other code is ignored.
		case 0:
		case 1:
		case 2:
			File photoFile = ((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile;
			
			if (photoFile == null) {
				setPhotoPreview(null);
			} else {
				setPhotoPreview(Uri.fromFile(photoFile));
			}
			break;
		}
	}

	@Override
	public void onRequestError(final int requestId, final int statusCode,
			final Object response, final Object payload) {
		// Hiding the progress and rechecking submit re-enables the button that submitBoast dimmed.
		AbstractBaseWithOldImageActivity parentActivity = ((AbstractBaseWithOldImageActivity) getActivity());
		if (parentActivity != null) {
			parentActivity.hideProgressDialog();
			updateSubmitState();
		}
		// Status code 10012 shows the no-network toast, whatever the request id.
		if(parentActivity != null && statusCode == 10012) {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.no_network_available, Toast.LENGTH_SHORT).show();
		} else if (parentActivity != null) {
			switch (requestId) {
				// Replies to the brag request map 403, 404 and 422 to their own messages, and
				// anything else to the default one.
				case 460000000:
					switch (statusCode) {
						case 403:
							Toast.makeText(getActivity().getApplicationContext(),
									R.string.error_brag_not_authorised, Toast.LENGTH_SHORT).show();
							break;
						case 404:
							Toast.makeText(getActivity().getApplicationContext(),
									R.string.error_brag_boast_not_found, Toast.LENGTH_SHORT).show();
							break;
						case 422:
							Toast.makeText(getActivity().getApplicationContext(),
									R.string.error_brag_invalid, Toast.LENGTH_SHORT).show();
							break;
						default:
							if(parentActivity != null) {
								Toast.makeText(parentActivity, R.string.error_all_default,
										Toast.LENGTH_SHORT).show();
							}
							break;
					}
					break;
				// For request 320000000 only 403 has its own text, and it changes when a group is
				// set.
				case 320000000:
					switch (statusCode) {
						case 403:
							if (group != null) {
								Toast.makeText(getActivity().getApplicationContext(),
										R.string.studio_error_group_boast_forbidden, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity().getApplicationContext(),
										R.string.studio_error_boast_forbidden, Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							if(parentActivity != null) {
								Toast.makeText(parentActivity, R.string.error_all_default,
										Toast.LENGTH_SHORT).show();
							}
							break;
					}
					break;
			}
		}
		// The base class handling runs after the toasts, in every case.
		super.onRequestError(requestId, statusCode, response, payload);
	}

	@Override
	public void onRequestSuccess(final int requestId, final Object response) {
		AbstractBaseWithOldImageActivity parentActivity;
		switch (requestId) {
		// Hides progress, resets the recorder labels and tells the host the studio closed, without
		// any toast.
		case 30000000:
			parentActivity = ((AbstractBaseWithOldImageActivity) getActivity());
			if (parentActivity != null) {
				parentActivity.hideProgressDialog();
			}
			resetRecorderState();
			((AbstractBaseWithOldImageActivity) getActivity()).onStudioClosed(this);
			break;
		case 320000000:			
			parentActivity = ((AbstractBaseWithOldImageActivity) getActivity());
			// Records the label as custom dimension 3 and the recorded length in milliseconds as
			// the event value.
			AnalyticsTracker.setCustomDimension(3, analyticsLabel);
			AnalyticsTracker.trackEvent("Request",
	                 	                   "Success",
	                 	                   "Send Boast",
	                          Long.valueOf(recorder.recordedMillis));
			if (parentActivity != null) {
				parentActivity.tempImageFile = null;
				parentActivity.hideProgressDialog();
			}
			if (progressDialogRef.get() != null) {
				((ProgressDialog) progressDialogRef.get()).hide();
			}
			resetRecorderState();
			recorder.releasePlayer();
			// With the activity gone there is nothing to close or tell, so the toasts are skipped.
			if (parentActivity == null) {
				// the screen is gone: nothing to close or tell
				break;
			}
			finishOrGoBack();
			
			// The group's name is put into the message only in group mode.
			if(isGroup && group != null) {
				Toast.makeText(
						getActivity(), getString(R.string.group_boast_sent,group.name), Toast.LENGTH_LONG)
					.show();
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.boast_sent), Toast.LENGTH_LONG)
					.show();
			}
			
			break;
		case 460000000:
			// Only a String response is handled. An "error" key gives the failure toast; otherwise
			// analytics dimension 4 and the success toast follow.
			if (response instanceof String) {
				String jsonString = (String) response;
				JSONObject j;
				try {
					j = new JSONObject(jsonString);
					if (j.has("error")) {
						Toast.makeText(getActivity(), "An error occurred while sending the brag.", Toast.LENGTH_LONG).show();
					} else {
						AnalyticsTracker.setCustomDimension(4, analyticsLabel);
						AnalyticsTracker.trackEvent("Request",
				                 	                   "Success",
				                 	                   "Send Brag",
				                          Long.valueOf(recorder.recordedMillis));
						
						Toast.makeText(getActivity(), "The brag has successfully been sent.", Toast.LENGTH_LONG).show();						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Deletes the sent recording, clears the picture and both dialogs, resets the
				// recorder, and leaves only while an activity is still attached.
				if (recorder != null && recorder.getRecordingFile() != null
				&& recorder.getRecordingFile().exists()) {
					recorder.getRecordingFile().delete();
				}
				parentActivity = ((AbstractBaseWithOldImageActivity) getActivity());
				if (parentActivity != null) {
				parentActivity.tempImageFile = null;
				parentActivity.hideProgressDialog();
				}
				if (progressDialogRef.get() != null) {
				((ProgressDialog) progressDialogRef.get()).hide();
				}
				resetRecorderState();
				recorder.releasePlayer();
				if (parentActivity != null) {
					finishOrGoBack();
				}
			}
			break;
		}
	}

	/**
	 * Must be called once the view exists, since it uses getView throughout. It pauses other
	 * players, stores the mode and parent id, rebuilds the recipient sets and, when standalone,
	 * sets the screen up for that mode.
	 */
	public void setupStudio(String action, Long actionParentId, boolean isGroup) {

		AudioPlayer audioPlayer = AudioPlayer.getInstance(getActivity()
				.getApplicationContext());
		// Pauses both shared players so their playback doesn't clash with recording.
		if (audioPlayer != null) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.pause();
			}
		}
		VlcPlayer vlcPlayer = VlcPlayer.getInstance(getActivity()
				.getApplicationContext());
		if (vlcPlayer != null) {
			if (vlcPlayer.isPlaying()) {
				vlcPlayer.pause();
			}
		}
		isActive = true;
		this.isGroup = isGroup;
		if (this.isGroup) {
			// actionParentId is taken as a group id here and unboxed, so it must not be null in
			// group mode.
			group = BoastGroup.getById(getActivity()
					.getApplicationContext(), actionParentId.longValue());
		}

		// Resets the recorded length that the success analytics report later.
		if (this.recorder != null) {
			this.recorder.recordedMillis = 0;
		}
		this.action = action;
		this.selectedBoasterIds.clear();
		this.selectedIds.clear();

		if (this.action.equals("studio.action.bhost")) {
			this.statusId = null;
			// Creates a new boast for a group or the selected boaster
			if (this.isGroup) {
				this.selectedIds.add(actionParentId);
			} else {
				// A user boast always includes the current user. The parent user is added only
				// when the lowest bit of givenPermissions is set: 5 adds them, 4 does not.
				this.selectedBoasterIds.add(BoastPreferences.getInstance(
						getActivity().getApplicationContext()).getUserId());
				UserProfile p = null;
				// add selected boaster if brags are allowed
				if (actionParentId != null && actionParentId > 0) {
					p = UserProfile.loadById(getActivity()
							.getApplicationContext(),
							actionParentId.longValue());
					if (p != null
							&& (p.givenPermissions & 1) != 0) {
						selectedBoasterIds.add(actionParentId);
					}
				}
			}
		} else if (this.action.equals("studio.action.comment")) {
			// In brag mode the parent id is the status id, and the status owner is added so the
			// recipient preview can show them.
			this.statusId = actionParentId;
			//Load boast owner to add it to boasters list
			if (statusId != null && statusId > 0) {
				BhostItem bhost = BhostItem
						.loadById(getActivity(), statusId.longValue());
				if (bhost!=null){
					UserProfile p = bhost.getBoaster(getActivity());
					selectedBoasterIds.add(p.userId);
				}
			}
		} else if (this.action.equals("studio.action.signature")) {
			this.statusId = null;
		}

		if (isStandalone) {
			AbstractBaseWithOldImageActivity parentActivity = (AbstractBaseWithOldImageActivity) getActivity();
			if (parentActivity != null) {
				parentActivity.tempImageFile = null;
			}
			if (getActivity() != null && getActivity().getActionBar() != null) {
				getActivity().getActionBar().hide();
			}
			// Falls back to the activity's fragment manager when no child fragment was found in
			// onViewCreated.
			if (boasterPreview == null) {
				boasterPreview = (HorizontalBoasterPreviewFragment) getFragmentManager()
						.findFragmentById(R.id.boaster_preview);
			}

			Button submitView = ((Button) getView().findViewById(
					R.id.button_studio_submit));
			submitView.setOnClickListener(this);
			// Submit starts disabled and dimmed until updateSubmitState finds some content.
			submitView.setEnabled(false);
			ViewHelper.setAlpha(submitView, 0.5f);

			View addPhotoView = getView().findViewById(
					R.id.imageButton_add_photo);
			getActivity().registerForContextMenu(addPhotoView);
			addPhotoView.setOnClickListener(this);
			setPhotoPreview(null);

			addPhotoView = getView().findViewById(
					R.id.imageButton_add_photo_brag);
			getActivity().registerForContextMenu(addPhotoView);
			addPhotoView.setOnClickListener(this);
			setPhotoPreview(null);

			// The description is cleared and the counter reset to the full limit before the user
			// types.
			descriptionMaxLength = getResources().getInteger(
					R.integer.description_length);
			((EditText) getView().findViewById(R.id.editText_description))
					.setText("");
			((EditText) getView().findViewById(R.id.editText_description))
					.addTextChangedListener(this);
			((EditText) getView().findViewById(R.id.editText_description))
					.setOnFocusChangeListener(new BoastDescriptionFocusListener(
							this));
			((TextView) getView().findViewById(R.id.textView_counter))
					.setText(Integer.toString(descriptionMaxLength));

			((Checkable)getView().findViewById(R.id.switch_private_boast)).setChecked(false);
			
			// The play button's weight depends on the mode: 1 for brag and user boast, 2 for group
			// boast and signature.
			View playButtonView = getView().findViewById(R.id.button_play);
			LinearLayout.LayoutParams playButtonParam = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Brag mode shows the photo adder but hides the private switch and the recipient
			// widgets.
			if (this.action.equals("studio.action.comment")) {
				AnalyticsTracker
						.trackScreen("Studio Brag Screen");
				getView().findViewById(R.id.recorder_boast).setVisibility(View.GONE);
				playButtonView.setVisibility(View.VISIBLE);
				playButtonView.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				getView().findViewById(R.id.photo_brag).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.switch_private_boast).setVisibility(View.GONE);
				
				getView().findViewById(R.id.boaster_preview).setVisibility(View.GONE);
				getView().findViewById(R.id.textView_to1).setVisibility(View.GONE);
				getView().findViewById(R.id.textView_to2).setVisibility(View.GONE);
				getView().findViewById(R.id.group_for_boast).setVisibility(View.GONE);				
				boasterPreview.setParticipants(false,
						selectedBoasterIds);
				loadLocation();
				
			} else if (this.action.equals("studio.action.bhost")) {
				if (isGroup) {
					AnalyticsTracker.trackScreen("Group Studio Boast Screen");
				} else {
					AnalyticsTracker.trackScreen("Studio Boast Screen");
				}
				getView().findViewById(R.id.recorder_boast).setVisibility(View.VISIBLE);
				playButtonView.setVisibility(View.VISIBLE);
				playButtonView.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				getView().findViewById(R.id.photo_brag).setVisibility(View.GONE);				
				getView().findViewById(R.id.switch_private_boast).setVisibility(View.VISIBLE);				
				
				getView().findViewById(R.id.boaster_preview).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.textView_to1).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.textView_to2).setVisibility(View.VISIBLE);
				// Group boast shows the group's name and round portrait in place of the user list,
				// and has no private switch.
				if (isGroup) {
					((TextView)getView().findViewById(R.id.text_group_for_boast)).setText(group.name);
					ImageView image = (ImageView)getView().findViewById(R.id.image_group_for_boast);
					AppUtils.loadSmallPortrait(getActivity().getApplicationContext(), image, AppUtils.toRoundedUrl(group.image));
					getView().findViewById(R.id.group_for_boast).setVisibility(View.VISIBLE);			
					getView().findViewById(R.id.users_for_boast).setVisibility(View.GONE);
					getView().findViewById(R.id.switch_private_boast).setVisibility(View.GONE);
					playButtonParam.weight = 2;
					getView().findViewById(R.id.button_play).setLayoutParams(playButtonParam);
				} else {
					boasterPreview.setParticipants(true,
							selectedBoasterIds);
					getView().findViewById(R.id.group_for_boast).setVisibility(View.GONE);			
					getView().findViewById(R.id.users_for_boast).setVisibility(View.VISIBLE);
					playButtonParam.weight = 1;
					getView().findViewById(R.id.button_play).setLayoutParams(playButtonParam);
				}
				loadLocation();				
				
			} else if (this.action.equals("studio.action.signature")) {
				AnalyticsTracker
						.trackScreen("Studio Audio Signature Screen");
				getView().findViewById(R.id.recorder_boast).setVisibility(View.GONE);
				playButtonView.setVisibility(View.VISIBLE);
				playButtonView.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 2));
				getView().findViewById(R.id.photo_brag).setVisibility(View.GONE);				
				getView().findViewById(R.id.switch_private_boast).setVisibility(View.GONE);	
				
				getView().findViewById(R.id.boaster_preview).setVisibility(View.GONE);
				getView().findViewById(R.id.textView_to1).setVisibility(View.GONE);
				getView().findViewById(R.id.textView_to2).setVisibility(View.GONE);
				getView().findViewById(R.id.group_for_boast).setVisibility(View.GONE);					
			}		
			// Slides the record interface up from one full height below to its place over 300 ms.
			if (getView() != null) {
				getView().setVisibility(View.VISIBLE);
				final View recordInterface = getView().findViewById(
						R.id.record_interface);
				TranslateAnimation translateStats = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 0f);
				translateStats.setDuration(300);
				translateStats.setAnimationListener(new RecorderAnimationListener(this, recordInterface));
				recordInterface.startAnimation(translateStats);
				((ToggleImageButton)getView().findViewById(R.id.switch_private_boast)).setOnCheckedChangeListener(new PrivacyToggleListener(this));
			}
		}
	}

	/**
	 * Opens confirm dialog 20. A positive answer plays the start sound and a negative one stops
	 * recording.
	 */
	@Override
	public void onPlaybackRequested() {
		// Show permission to play
		ConfirmDialogFragment.newInstance(
				20, null,
				this).show(getFragmentManager(),
				"DialogFragment");
	}

	@Override
	public void onRecordingStarted() {
		// Submit stays disabled for the whole recording.
		setSubmitEnabled(false);
		isRecording = true;
		AnalyticsTracker.trackEvent("Ui Action",
				"Button Pressed",
				"Start Recorder", null);
	}

	@Override
	public void onRecordingFinished() {
		isRecording = false;
		// Only touches views once a mode is set and the fragment is attached.
		// setSubmitEnabled(true) comes first, then updateSubmitState, which may disable it again.
		if (action != null && isAdded()) {
			setSubmitEnabled(true);
			updateSubmitState();
		}
		AnalyticsTracker.trackEvent("Ui Action",
				"Button Pressed",
				"Stop Recorder", null);
	}

	@Override
	public void onMusicBusy() {
		if (getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(),
					"Sorry, an other application retain audio focus.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPositiveClick(int requestCode) {
		switch (requestCode) {
		// Code 30 sends without audio, code 10 discards the draft and leaves, and code 20 starts
		// playback.
		case 30:
			submitBoast(null);
			break;
		case 10:
			if (recorder != null && recorder.getRecordingFile() != null
					&& recorder.getRecordingFile().exists()) {
				recorder.getRecordingFile().delete();
			}
			resetRecorderState();
			// Disable submit right away
			setSubmitEnabled(false);
			recorder.releasePlayer();
			finishOrGoBack();
			break;
		// Permission to play was given
		case 20:
			if (recorder != null)
				recorder.playStartSound();
			break;
		}
	}

	@Override
	public void onNegativeClick(int requestCode) {

		switch (requestCode) {
		case 20:
			recorder.stopRecording();
			break;
		}

	}

	/**
	 * Submit is enabled when there is a description, a temp image or an existing recording, and no
	 * recording is running. With an empty field, no photo, a saved recording and the recorder
	 * stopped, it is enabled. Without a view the check is postponed to onViewCreated.
	 */
	public void updateSubmitState() {
		if (getView() == null) {
			viewNeedsUpdate = true;
			return;
		}
		boolean hasAudioMsg = recorder != null
				&& recorder.getRecordingFile() != null
				&& recorder.getRecordingFile().exists();
		boolean hasDescription = (((EditText) getView().findViewById(
				R.id.editText_description)).length() != 0
				|| ((AbstractBaseWithOldImageActivity) getActivity()).tempImageFile != null || hasAudioMsg);
		boolean isNotRecording = !isRecording;
		setSubmitEnabled(hasDescription && isNotRecording);
	}

	/**
	 * Updates the studio once the recipients were picked again
	 */
	public void refreshRecipients() {
		updateSubmitState();
	}

	/**
	 * Hides the view at once, with none of the animation or state reset of hideRecordInterface.
	 */
	public void hideContent() {
		getView().setVisibility(View.GONE);
	}

	/**
	 * Only acts when standalone. It shows the action bar again except in the profile editor,
	 * detaches the privacy listener, clears isActive, and resets the progress bar and play button
	 * for the next session.
	 */
	public void hideRecordInterface() {
		if (isStandalone) {
			if (getActivity() != null && getActivity().getActionBar() != null) {
				if (!(getActivity() instanceof EditProfileActivity)) {
					getActivity().getActionBar().show();
				}
			}
			((ToggleImageButton)getView().findViewById(R.id.switch_private_boast)).setOnCheckedChangeListener(null);
			isActive = false;
			final View fragmentRoot = getView();
			recorder.progressTask = null;
			if (recorder.progressBar != null) {
				recorder.progressBar.setIndeterminate(false);
				recorder.progressBar.setMax(20000);
				recorder.progressBar.setProgress(0);
				recorder.progressBar.setSecondaryProgress(0);
			}
			if (recorder.playButton != null) {
				recorder.playButton.setEnabled(false);
				ViewHelper.setAlpha(recorder.playButton, 0.5f);
			}
			if (fragmentRoot != null) {
				final View recordInterface = fragmentRoot
						.findViewById(R.id.record_interface);
				// The reverse of setupStudio's slide: the interface moves from its place down one
				// full height over 300 ms, and BlurAnimationListener is given both the interface
				// and the root.
				TranslateAnimation translateStats = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1f);
				translateStats.setDuration(300);
				translateStats.setAnimationListener(new BlurAnimationListener(this, recordInterface, fragmentRoot));
				recordInterface.startAnimation(translateStats);
			}

		}

	}
}
