/*
 * Shows one group's screen: a list header with the group's name, image, type badge, member and
 * follower counts, a membership button and a radio-stream toggle, above the group's boasts from
 * the base stream fragment. onCreate starts a CursorLoader for the stored group row and also asks
 * the server for a fresh copy of the group. Each loader result replaces the cached group in
 * loadCursor, which resolves the stream link once, rebinds the header and the empty views, and
 * rebuilds the options menu. Clicks on the membership button send join or leave requests with this
 * fragment as the callback, and onRequestSuccess or onRequestError pick a toast by request id.
 * Scrolling the list fades an action bar background and shifts the banner, but only while the
 * fragment is resumed.
 */
package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.BoasterPickerActivity;
import com.zalnorex.bhost.activities.EditGroupActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.api.request.CancelMembershipRequest;
import com.zalnorex.bhost.api.request.GroupRequests;
import com.zalnorex.bhost.api.request.RequestMembershipRequest;
import com.zalnorex.bhost.api.request.ShareGroupRequest;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.audio.LinkFinder;
import com.zalnorex.bhost.media.VlcPlayer;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.ImageDisplayLauncher;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The requests sent from this class pass the fragment itself as the RequestCallback, so their
 * results come back through onRequestSuccess and onRequestError and are told apart by request id.
 */
public final class GroupFragment extends BoastStreamFragment implements RequestCallback {
    /**
     * Cached model of the group. newInstance or onCreate sets it first, and each loader result in
     * loadCursor replaces it. Nearly every bind, click and menu method reads it without a null
     * check.
     */
    private BoastGroup group;
    View headerView;
    View emptyGroupView;
    int counter = 0;
    /**
     * Id of the shown group. It is used for the loader URI, the server fetch and the extras of
     * every intent started from this screen.
     */
    long groupId = 0;
    /**
     * Background drawable whose alpha follows the header scroll. onPause and onDestroy set it back
     * to 255.
     */
    private Drawable actionBarBackground = null;
    /**
     * Last alpha applied, from 0 to 255, kept so that onResume can apply it again. It starts at 0,
     * which makes the drawable fully transparent.
     */
    private Integer headerAlpha = 0;
    /**
     * Shared player from VlcPlayer.getInstance. Its path and streamUrl fields decide whether the
     * stream buttons show as playing.
     */
    VlcPlayer audioPlayer = null;
    /**
     * Playable address of the group's stream. It holds streamingUrl directly or, for ".pls" links,
     * the value produced by StreamLinkLookupTask. While it is null, updateStreamingButton hides
     * the stream buttons.
     */
    String streamUrl;
    /**
     * Read only in onRequestError, when the fragment is detached, to dismiss a dialog that may
     * still be showing.
     */
    WeakReference progressDialogRef;
    /**
     * Makes the stream link resolution in loadCursor run only once, on the first loader result
     * that has a stream.
     */
    private boolean firstLoad = true;
    /**
     * Snapshot of the user's state, taken when the membership button is pressed. onRequestSuccess
     * picks its toast from this snapshot. The initial empty string matches none of the states it
     * compares against.
     */
    private String userState = "";
    /**
     * Banner image inside the header. applyHeaderScroll moves it down by half the scroll to give a
     * parallax effect.
     */
    private View bannerView;
    /**
     * True between onResume and onPause. Header scrolls change the action bar alpha only while it
     * is true.
     */
    private boolean resumed;

    /**
     * Sets the fields directly for immediate use and also stores the id in the arguments. When the
     * system recreates the fragment only the arguments survive, and onCreate rebuilds groupId and
     * group from them.
     */
    public static GroupFragment newInstance(final int id, final Context context) {
        GroupFragment groupFragment = new GroupFragment();
        groupFragment.context = context;
        groupFragment.groupId = id;
        groupFragment.group = BoastGroup.getById(context, id);

        final Bundle args = new Bundle();
        args.putInt("groupId", id);
        groupFragment.setArguments(args);
        return groupFragment;
    }

    /**
     * Order matters here. The fields are restored from the arguments before super.onCreate runs.
     * After that, a server fetch and the loader are started, and both feed the same group in the
     * end.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // made again by the system, the fragment has only its arguments
        if (getArguments() != null) {
            // Keeps the application context rather than the activity, so the stored context does
            // not hold on to the activity.
            context = getActivity().getApplicationContext();
            groupId = getArguments().getInt("groupId");
            group = BoastGroup.getById(context, groupId);
        }
        super.onCreate(savedInstanceState);

        BoastPreferences prefs = BoastPreferences.getInstance(getActivity().getApplicationContext());
        Long userId = prefs.getUserId();
        // The answer arrives through the RequestCallback methods below.
        GroupRequests.fetchGroup(getActivity().getApplicationContext(), this, groupId, userId);

        setHasOptionsMenu(true);

        actionBarBackground =  getActivity().getResources().getDrawable(R.drawable.ab_bottom_solid_boast);
        // ActionBarDrawableCallback is attached as the drawable's callback, so alpha changes reach
        // it when the drawable redraws.
        actionBarBackground.setCallback(new ActionBarDrawableCallback(this));
        // Applies the stored alpha, which is 0 on a new fragment, so the bar starts transparent.
        actionBarBackground.setAlpha(headerAlpha);
        audioPlayer = VlcPlayer.getInstance(getActivity().getApplicationContext());
        // Triggers onCreateLoader with loader_group. Its cursor arrives in onLoadFinished and then
        // loadCursor.
        getLoaderManager().initLoader(R.id.loader_group, null, this);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empties the shared player's listener list before adding this fragment's
        // StreamingStateListener, so only the current screen's listener stays registered on the
        // player.
        audioPlayer.getListeners().removeAll(audioPlayer.getListeners());
        audioPlayer.addListener(new StreamingStateListener(this));
    }

    /**
     * Returns true only for "member" or "owner". A null state gives false.
     */
    private static Boolean isMemberOrOwner(final String userState) {
        return (userState != null
                && (userState.equals("member") || userState.equals("owner")));
    }

    /**
     * Fills one layout with the group's data. loadCursor calls it for the header, the empty-group
     * view and the empty layout, so each id is looked up in each of them. A null view is skipped.
     */
    private void bindHeader(final View view) {
        if (view != null) {
            final TextView name2 = (TextView) view.findViewById(R.id.textview_name);
            name2.setText(group.name);

            // Also stores the name in the base fragment's title field.
            title = group.name;

            if (getActivity() != null) {
                if (getActivity().getActionBar() != null) {
                    getActivity().getActionBar().setTitle(group.name);
                }
            }

            final ImageView groupImageView = (ImageView) view.findViewById(R.id.imageView_header_image);

            if (group.image != null) {
                // Loads a rounded variant by replacing every "original" in the URL with "rounded".
                // For example, ".../original/a.png" becomes ".../rounded/a.png". A placeholder
                // shows until the image loads.
                Picasso.with(getActivity().getApplicationContext()).load(group.image.replace("original", "rounded")).placeholder(R.drawable.portrait_small).into(groupImageView, null);
            }

            groupImageView.setOnClickListener(this);

            final ImageView groupTypeImages = (ImageView) view.findViewById(R.id.imageView_header_group_image);
            final View groupTypeImages2 = view.findViewById(R.id.imageView_header_group_type_images);
            // The badge container is made visible first and hidden only for types other than
            // private or premium. With a null type it stays visible.
            groupTypeImages2.setVisibility(View.VISIBLE);

            if (group.type != null) {
                if (group.type.equals("private")) {
                    Picasso.with(getActivity().getApplicationContext()).load(R.drawable.private_big).into(groupTypeImages, null);
                } else if (group.type.equals("premium")) {
                    Picasso.with(getActivity().getApplicationContext()).load(R.drawable.favourite_big).into(groupTypeImages, null);
                } else {
                    groupTypeImages2.setVisibility(View.GONE);
                }
            }

            final TextView isOwnerBadge = (TextView) view.findViewById(R.id.textview_is_owner);

            // The owner badge shows only when the group's ownerId equals the stored user id.
            if (group.ownerId == BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId()) {
                isOwnerBadge.setVisibility(View.VISIBLE);
            } else {
                isOwnerBadge.setVisibility(View.GONE);
            }

            // A background is treated as absent when it is null, empty or the literal text "null".
            // In that case the banner image is cleared.
            if (group.background != null
                    && !group.background.contentEquals("")
                    && !group.background.contentEquals("null")) {
                final ImageView backgroundImageView = (ImageView) view.findViewById(R.id.imageView_banner);
                final String background = group.background;
                AppUtils.loadPlaceholderPicture(context, backgroundImageView, background);
            } else {
                ((ImageView) view.findViewById(R.id.imageView_banner)).setImageDrawable(null);
            }

            // The counts block is shown only when membersCount is above 0. Otherwise its
            // visibility is left as the layout set it.
            final View fl = view.findViewById(R.id.relative_layout_group_members_followers);

            if (group.membersCount > 0) {
                final TextView groupFollowersTextView = (TextView) view.findViewById(R.id.textView_followers);
                final ImageView groupFollowersSeparator = (ImageView) view.findViewById(R.id.imageView_followers_separator);

                if (group.type != null && group.type.equals("premium")) {
                    // The visible text is the count string with a MessageFormat plural pattern
                    // formatted with the same count appended, then rendered as HTML. Followers are
                    // shown only for premium groups.
                    String followersString = getString(R.string.group_followers, group.followersCount);
                    followersString += MessageFormat.format(getString(R.string.group_followers_plural), group.followersCount);

                    groupFollowersTextView.setText(Html.fromHtml(followersString));
                    groupFollowersTextView.setOnClickListener(this);
                    groupFollowersTextView.setVisibility(View.VISIBLE);
                    groupFollowersSeparator.setVisibility(View.VISIBLE);
                } else {
                    groupFollowersTextView.setVisibility(View.GONE);
                    groupFollowersSeparator.setVisibility(View.GONE);
                }

                final TextView groupMembersTextView = (TextView) view.findViewById(R.id.textView_members);
                String membersString = getString(R.string.group_members, group.membersCount);
                membersString += MessageFormat.format(getString(R.string.group_members_plural), group.membersCount);

                groupMembersTextView.setText(Html.fromHtml(membersString));
                groupMembersTextView.setOnClickListener(this);

                if (fl != null) {
                    fl.setVisibility(View.VISIBLE);
                }
            }

            final View showGalleryButton = view.findViewById(R.id.button_show_gallery);
            showGalleryButton.setOnClickListener(this);
            showGalleryButton.setEnabled(true);

            // The owner always sees the invite action. Any other user gets a label by state.
            // Member and follower are shown selected. Blocked is disabled and drawn at half alpha.
            // A state not listed, such as "owner" for someone who is not the owner, leaves the
            // button as it was.
            final Button groupUserState = (Button) view.findViewById(R.id.button_group_user_state);

            if (group.ownerId == BoastPreferences.getInstance(context).getUserId()) {
                groupUserState.setText(R.string.group_button_invite_to_group);
                groupUserState.setEnabled(true);
                groupUserState.setSelected(false);
                ViewHelper.setAlpha(groupUserState, 1.0F);
            } else {
                final String userState = group.getUserState(BoastPreferences.getInstance(context).getUserId(), getActivity().getApplicationContext());

                if (userState == null || userState.equals("none")) {
                    if (group.type != null && group.type.equals("premium")) {
                        groupUserState.setText(R.string.group_button_none_premium);
                    } else {
                        groupUserState.setText(R.string.group_button_none);
                    }

                    groupUserState.setEnabled(true);
                    groupUserState.setSelected(false);
                    ViewHelper.setAlpha(groupUserState, 1.0F);
                } else if (userState.equals("member")) {
                    groupUserState.setText(R.string.group_button_member);
                    groupUserState.setSelected(true);
                    groupUserState.setEnabled(true);
                    ViewHelper.setAlpha(groupUserState, 1.0F);
                } else if (userState.equals("follower")) {
                    groupUserState.setText(R.string.group_button_follower);
                    groupUserState.setSelected(true);
                    groupUserState.setEnabled(true);
                    ViewHelper.setAlpha(groupUserState, 1.0F);
                } else if (userState.equals("blocked")) {
                    groupUserState.setText(R.string.group_button_blocked);
                    groupUserState.setEnabled(false);
                    groupUserState.setSelected(false);
                    ViewHelper.setAlpha(groupUserState, 0.5F);
                } else if (userState.equals("ask_invite")) {
                    groupUserState.setText(R.string.group_button_ask_invite);
                    groupUserState.setEnabled(true);
                    groupUserState.setSelected(false);
                    ViewHelper.setAlpha(groupUserState, 1.0F);
                } else if (userState.equals("invite")) {
                    groupUserState.setText(R.string.group_button_invite);
                    groupUserState.setEnabled(true);
                    groupUserState.setSelected(false);
                    ViewHelper.setAlpha(groupUserState, 1.0F);
                }
            }

            groupUserState.setOnClickListener(this);

            // Same rule as setupFloatingButton. The button is hidden for states other than member,
            // owner or follower. A premium follower sees it only if followersCanBoast is true.
            // Anyone else sees it, including when the state is null. For example, "ask_invite"
            // hides it, and "follower" in a public group shows it.
            if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
                final String userState = group.getUserState(BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId(),
                        getActivity().getApplicationContext());

                if (userState != null &&
                        (!(userState.equals("member")
                                || userState.equals("owner"))
                                && !userState.equals("follower"))) {
                    ((AbstractBaseWithFloatingButtonActivity) getActivity()).hideFloatingButton();
                } else if (userState != null && userState.equals("follower") && group.type.equals("premium")) {
                    if (!group.followersCanBoast) {
                        ((AbstractBaseWithFloatingButtonActivity) getActivity()).hideFloatingButton();
                    } else {
                        ((AbstractBaseWithFloatingButtonActivity) getActivity())
                                .showFloatingButton();
                    }
                } else {
                    ((AbstractBaseWithFloatingButtonActivity) getActivity())
                            .showFloatingButton();
                }
            }
            // These lookups use the headerView and emptyGroupView fields, not the view argument,
            // so both stream buttons are refreshed on each of the three calls. Both fields must
            // already be set by addListHeader and setupEmptyView.
            final View streamButtonHeader = headerView.findViewById(R.id.button_radio_streaming);
            final View streamButtonEmpty = emptyGroupView.findViewById(R.id.button_radio_streaming);

            if (streamButtonHeader != null) {
                streamButtonHeader.setOnClickListener(this);
                updateStreamingButton(streamButtonHeader);
            }

            if (streamButtonEmpty != null) {
                streamButtonEmpty.setOnClickListener(this);
                updateStreamingButton(streamButtonEmpty);
            }
        }
    }

    /**
     * Maps a header scroll offset to the banner position and the bar alpha. With a header 400 high
     * and a toolbar 100 high, maxScroll is 300. A scroll of 150 gives ratio 0.5, a banner top of
     * 75 and alpha 127. Values outside 0 to 300 are clamped first. The activity must be an
     * AbstractBaseWithOldImageActivity, or the cast throws.
     */
    private void applyHeaderScroll(int scroll) {
        final ActionBarActivity activity = (AbstractBaseWithOldImageActivity) getActivity();

        if (activity.getSupportActionBar() != null) {
            final int baseHeight = headerView.getHeight();
            final int toolbarHeight = activity.getSupportActionBar().getHeight();

            // maxScroll is kept at 0 or above. When it is 0 the float division gives NaN, and
            // casting NaN to int yields 0, so both the scroll and the alpha become 0.
            int maxScroll = baseHeight - toolbarHeight;

            if (maxScroll < 0) {
                maxScroll = 0;
            }

            scroll = Math.max(scroll, 0);
            scroll = Math.min(scroll, maxScroll);
            scroll = Math.max(scroll, 0);

            final float ratio = (float) scroll / (float) (maxScroll);
            scroll = (int) (ratio * maxScroll);

            // View.setTop exists only from API 11, which is the first level above GINGERBREAD_MR1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                bannerView.setTop(scroll / 2);
            }

            // While paused, onPause has set the drawable to 255, and scroll events must not change
            // that.
            if (resumed) {
                headerAlpha = (int) (255F * ratio);
                actionBarBackground.setAlpha(headerAlpha);
            }
        }
    }

    /**
     * The view must implement Checkable. The button shows only when a stream address has been
     * resolved and the group has a stream. It is checked when the player is playing this group's
     * stream.
     */
    private void updateStreamingButton(View v) {
        boolean stream = streamUrl != null && hasStream();

        if (stream) {
            v.setEnabled(true);
            v.setVisibility(View.VISIBLE);

            boolean isPlaying = false;

            if (audioPlayer != null && audioPlayer.isPlaying() && streamUrl != null) {
                LinkFinder.getInstance();

                // For ".pls" links the player's address differs from the group's link, so the
                // match uses player.path, which onClick sets to the group's link. Direct links are
                // compared with the player's streamUrl.
                if (group.streamingUrl.contains(".pls")
                        && group.streamingUrl.equals(audioPlayer.path)) {
                    isPlaying = true;
                } else {
                    LinkFinder.getInstance();

                    if (!group.streamingUrl.contains(".pls")
                            && group.streamingUrl.equals(audioPlayer.streamUrl)) {
                        isPlaying = true;
                    }
                }
            }

            ((Checkable) v).setChecked(isPlaying);
        } else {
            v.setEnabled(false);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the activity's refresh colour to yellow, starts its refresh indicator and shows its
     * progress dialog. Nothing happens when detached or when the activity is not a
     * RefreshCallbacks. resetActivityState undoes this.
     */
    final void showWaitingState() {
        if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).setRefreshColor(Integer.valueOf(getResources().getColor(R.color.yellow)));
            ((RefreshCallbacks) getActivity()).onRefreshStart();
            ((AbstractBaseWithOldImageActivity) getActivity()).showProgressDialog(false, null, null);
        }
    }

    /**
     * Unchecks, disables and hides the stream button in both the header and the empty view, where
     * either exists.
     */
    final void hideStreamingButtons() {
        final View streamButtonHeader = headerView.findViewById(R.id.button_radio_streaming);
        final View streamButtonEmpty = emptyGroupView.findViewById(R.id.button_radio_streaming);

        if (streamButtonHeader != null) {
            ((Checkable) streamButtonHeader).setChecked(false);
            streamButtonHeader.setEnabled(false);
            streamButtonHeader.setVisibility(View.GONE);
        }

        if (streamButtonEmpty != null) {
            ((Checkable) streamButtonEmpty).setChecked(false);
            streamButtonEmpty.setEnabled(false);
            streamButtonEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * The activity must be a HomeActivity for the menu check. Unless the menu is blocked, the
     * button is first shown and given the record action for this group. The state rule below runs
     * in every case and can hide the button or show it again.
     */
    private void setupFloatingButton() {
        if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
            if (!((HomeActivity) getActivity()).isMenuBlocked()) {
                ((AbstractBaseWithFloatingButtonActivity) getActivity()).showFloatingButton();
                ((AbstractBaseWithFloatingButtonActivity) getActivity())
                        .setFloatingButtonAction("com.zalnorex.boast.ACTION_RECORD_GROUP_BOAST", Long.valueOf(groupId));
            }

            final String userState = group.getUserState(BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId(), getActivity().getApplicationContext());

            if (userState != null && (!(userState.equals("member")
                    || userState.equals("owner"))
                    && !userState.equals("follower"))) {
                ((AbstractBaseWithFloatingButtonActivity) getActivity()).hideFloatingButton();
            } else if (userState != null && userState.equals("follower") && group.type.equals("premium")) {
                if (!group.followersCanBoast) {
                    ((AbstractBaseWithFloatingButtonActivity) getActivity()).hideFloatingButton();
                } else {
                    ((AbstractBaseWithFloatingButtonActivity) getActivity())
                            .showFloatingButton();
                }
            } else {
                ((AbstractBaseWithFloatingButtonActivity) getActivity())
                        .showFloatingButton();
            }
        }
    }

    /**
     * Opens the home screen's network view, with extraClearStack set to true in the intent.
     */
    private void openMyNetwork() {
        final Intent intent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
        intent.setAction("com.zalnorex.boast.ACTION_MY_NETWORK");
        intent.putExtra("extraClearStack", true);
        startActivity(intent);
    }

    /**
     * Confirm opens a LeaveGroupDialogListener with this fragment and the activity as
     * RefreshCallbacks. Cancel only closes the dialog. The activity must implement
     * RefreshCallbacks.
     */
    private void showLeaveGroupDialog() {
        final RefreshCallbacks callback = (RefreshCallbacks) getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.group_dialog_title);

        builder.setMessage(getString(R.string.group_dialog_cancel_member, group.name));
        DialogInterface.OnClickListener onClickListener = new LeaveGroupDialogListener(this, callback);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.dialog_confirm, onClickListener);
        builder.show();
    }

    /**
     * Treats null, empty and the literal text "null" as no stream.
     */
    private boolean hasStream() {
        return group.streamingUrl != null && !group.streamingUrl.contentEquals("") && !group.streamingUrl.contentEquals("null");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on each resume, so the floating button follows the latest cached group state.
        setupFloatingButton();
        resumed = true;

        // Puts back the alpha from before the pause. During the pause it was 255.
        if (headerAlpha != null) {
            actionBarBackground.setAlpha(headerAlpha);
        }

        // Records a screen name by group type. A null type records nothing.
        if (group.type != null) {
            if (group.type.equals("premium")) {
                AnalyticsTracker.trackScreen("Premuim Group Screen");
            } else if (group.type.equals("private")) {
                AnalyticsTracker.trackScreen("Private Group Screen");
            } else {
                AnalyticsTracker.trackScreen("Public Group Screen");
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        // Leaves the drawable fully opaque while the fragment is not resumed.
        actionBarBackground.setAlpha(255);
    }

    /**
     * Reloads the boasts of the group, whose visibility follows the membership
     */
    private void showContent() {
        loadBoasts(false, 10);
    }

    /**
     * Stops the activity's refresh indicator and hides its progress dialog. It is the opposite of
     * showWaitingState and is called at the start of both request results.
     */
    final void resetActivityState() {
        if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshComplete();
            ((AbstractBaseWithOldImageActivity) getActivity()).hideProgressDialog();
        }
    }

    /**
     * When detached, it only dismisses the dialog referenced in progressDialogRef and returns.
     * Otherwise it resets the activity state and picks a message. Status 10012 gives the
     * no-network text. Status 404 gives an unknown-group text and leaves for the network screen.
     * Any other status is decided by request id.
     */
    @Override
    public final void onRequestError(final int requestId, final int statusCode, final Object data, final Object response) {
        if (getActivity() == null) {
            if (progressDialogRef != null && progressDialogRef.get() != null) {
                ((ProgressDialog) progressDialogRef.get()).dismiss();
            }

            return;
        }

        super.onRequestError(requestId, statusCode, data, response);

        resetActivityState();

        String error = null;

        if (statusCode == 10012) {
            error = getResources().getString(R.string.no_network_available);
        } else if (statusCode == 404) {
            error = getResources().getString(R.string.error_unknown_group);
            openMyNetwork();
        } else {
            // For request ids 790000000 and 800000000 in a private group, the boast list is
            // reloaded, even after a failure.
            switch (requestId) {
                case 790000000:
                case 800000000:
                    if (group != null && group.type.equals("private")) {
                        showContent();
                    }
                    break;

                default:
            }

            // For 790000000, statuses 422, 400 and 403 each have their own text, and any other
            // status shows no toast. For 800000000, only 403 has a text. For 780000000 there is no
            // text. Every other id gets the generic error. For example, id 790000000 with status
            // 500 shows nothing.
            switch (requestId) {
                case 780000000:
                    break;

                case 790000000:
                    switch (statusCode) {
                        case 422:
                            error = getResources().getString(R.string.group_toast_error_request_membership_422);
                            break;
                        case 400:
                            error = getResources().getString(R.string.group_toast_error_request_membership_400);
                            break;
                        case 403:
                            error = getResources().getString(R.string.group_toast_error_request_membership_403);
                            break;
                    }

                    break;

                case 800000000:
                    switch (statusCode) {
                        case 403:
                            error = getResources().getString(R.string.group_toast_error_cancel_membership_403);
                            break;
                    }

                    break;

                default:
                    error = getResources().getString(R.string.error_all_default);
                    break;
            }
        }

        if (error != null) {
            Toast.makeText(getActivity().getApplicationContext(), error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * super runs before the detached check, so the base class sees every result. The first switch
     * handles list reloads, the floating button and the share message. The second handles
     * refetches and membership toasts. A message set in the first switch survives because the
     * second switch leaves it alone for those ids.
     */
    @Override
    public final void onRequestSuccess(final int requestId, final Object response) {
        super.onRequestSuccess(requestId, response);

        if (getActivity() == null) {
            return;
        }

        resetActivityState();

        String message = null;

        switch (requestId) {
            case 790000000:
            case 800000000:
                if (group.type != null && group.type.equals("private")) {
                    showContent();
                }

                break;

            // Request id 300000000 only re-applies the floating button rule with the current
            // cached group.
            case 300000000:
                setupFloatingButton();
                break;

            case 930000000:
                AnalyticsTracker.trackEvent("Request", "Success", "Share Profile", null);
                message = getResources().getString(R.string.group_toast_share, group.name);
                break;

            default:
        }

        // Taken here, while the activity is known to be attached, for the toast at the end.
        final Context applicationContext = getActivity().getApplicationContext();

        switch (requestId) {
            case 800000000:
                if (group.type != null) {
                    if (group.type.equals("premium")) {
                        AnalyticsTracker.trackEvent("Request", "Success", "Unfollow Group", null);
                    } else if (group.type.equals("private")) {
                        AnalyticsTracker.trackEvent("Request", "Success", "Decline Request Membership", null);
                    } else {
                        AnalyticsTracker.trackEvent("Request", "Success", "Leave Group", null);
                    }
                }

                final Long userId = BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId();
                // Fetches the group again, so a newer state reaches the loader and the header.
                GroupRequests.fetchGroup(getActivity().getApplicationContext(), this, groupId, userId);

                // Uses the snapshot taken on the click, since it holds the state from before the
                // change. Snapshots other than member, follower or ask_invite show no message.
                if (userState.equals("member")) {
                    message = getResources().getString(R.string.group_toast_cancel_membership_member, group.name);
                } else if (userState.equals("follower")) {
                    message = getResources().getString(R.string.group_toast_cancel_membership_follower, group.name);
                } else if (userState.equals("ask_invite")) {
                    message = getResources().getString(R.string.group_toast_cancel_membership_ask_invite);
                }
                break;

            // Request id -1 shows a short no-connection toast at once, apart from the message
            // below.
            case -1:
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                break;

            case 790000000:
                if (group.type != null) {
                    if (group.type.equals("premium")) {
                        AnalyticsTracker.trackEvent("Request", "Success", "Follow Group", null);
                    } else if (group.type.equals("private")) {
                        AnalyticsTracker.trackEvent("Request", "Success", "Request Membership", null);
                    } else {
                        AnalyticsTracker.trackEvent("Request", "Success", "Join Group", null);
                    }
                }

                final Long userId2 = BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId();
                GroupRequests.fetchGroup(getActivity().getApplicationContext(), this, groupId, userId2);

                // For a "none" snapshot, premium and public groups use fixed texts. For other
                // types, the text depends on whether the group object as last loaded already
                // reports "member" for this user.
                if (userState.equals("none")) {
                    if (group.type != null) {
                        if (group.type.equals("premium")) {
                            message = getResources().getString(R.string.group_toast_request_membership_none_premium, group.name);
                        } else if (group.type.equals("public")) {
                            message = getResources().getString(R.string.group_toast_request_membership_invite, group.name);
                        } else if (group.getUserState(BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId(),
                                getActivity().getApplicationContext()).equals("member")) {
                            message = getResources().getString(R.string.group_toast_request_membership_invite, group.name);
                        } else {
                            message = getResources().getString(R.string.group_toast_request_membership_none);
                        }
                    }
                } else if (userState.equals("invite")) {
                    message = getResources().getString(R.string.group_toast_request_membership_invite, group.name);
                }

                break;

            // Request id 760000000 shows the deleted text and then leaves for the network screen.
            case 760000000:
                message = getResources().getString(R.string.group_toast_deleted);
                openMyNetwork();
                break;

            default:
        }

        if (message != null) {
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected final Integer getEmptyLayoutId() {
        return R.layout.empty_view_group;
    }

    /**
     * Stores the empty-group view for bindHeader and stream button updates, then fills the HTML
     * text. Blocked users get the blocked text, and members and owners get the member text.
     * Everyone else gets a text by type, or an empty string when the type is null. Reads group, so
     * group must be set by newInstance or onCreate.
     */
    @Override
    protected final void setupEmptyView(ViewGroup emptyLayout) {
        emptyGroupView = emptyLayout.findViewById(R.id.layout_group_empty_view);

        final TextView htmlTextView = (TextView) emptyLayout.findViewById(R.id.TextView_group_empty_view_html);

        if (htmlTextView != null) {
            final Context appContext = getActivity().getApplicationContext();
            final String userState = group.getUserState(BoastPreferences.getInstance(appContext).getUserId(),
                    appContext);

            String message = null;

            if (userState != null && userState.equals("blocked")) {
                message = getString(R.string.empty_view_group_blocked);
            } else {
                if (isMemberOrOwner(userState)) {
                    message = getString(R.string.empty_view_group_member, group.name);
                } else {
                    if (group.type == null) {
                        message = "";
                    } else if (group.type.equals("private")) {
                        message = getString(R.string.empty_view_group_non_member_private, group.name);
                    } else if (group.type.equals("premium")) {
                        message = getString(R.string.empty_view_group_non_member_premium, group.name);
                    } else {
                        message = getString(R.string.empty_view_group_non_member_public, group.name);
                    }
                }
            }

            htmlTextView.setText(Html.fromHtml(message));

            // Only members and owners get a click on the text, handled by
            // FloatingButtonClickListener. For others no listener is added here.
            if (isMemberOrOwner(group.getUserState(BoastPreferences.getInstance(context).getUserId(), context))) {
                htmlTextView.setOnClickListener(new FloatingButtonClickListener(this));
            }
        }
    }

    /**
     * The header is inflated without a parent and added to the list. bannerView is looked up once
     * here for applyHeaderScroll.
     */
    @Override
    protected final void addListHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_group, null, false);
        bannerView = headerView.findViewById(R.id.imageView_banner);
        listView.addHeaderView(headerView);
    }

    @Override
    public final boolean isHeaderEnabled() {
        return true;
    }

    /**
     * When the header is the first child, its negative top is the scrolled distance. When another
     * row is first, the header has scrolled off, and its full height is passed and then clamped to
     * maxScroll. With no children the scroll is 0.
     */
    @Override
    public final void onListScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        super.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (headerView != null) {
            final View firstChild = view.getChildAt(0);

            if (firstChild == null) {
                applyHeaderScroll(0);
            } else if (firstChild != headerView) {
                applyHeaderScroll(headerView.getHeight());
            } else {
                applyHeaderScroll(-firstChild.getTop());
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A wrong activity type only causes a stack trace to be printed. The fragment continues,
        // and later casts to AbstractBaseWithOldImageActivity would throw ClassCastException.
        if (!(getActivity() instanceof AbstractBaseWithOldImageActivity)) {
            try {
                throw new Exception("activity must extends BaseActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 1327 is the one the share menu item uses to start the boaster picker. On
     * RESULT_OK, the selected ids come back as a LinkedHashSet<Long>, in their order, and are
     * copied into a list. A share request is sent only if the list is not empty, with a progress
     * dialog that resetActivityState later hides.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1327:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        final Bundle bundle = intent.getExtras();

                        if (bundle != null && bundle.containsKey("selectedBoastersIds")) {
                            @SuppressWarnings("unchecked")
                            final LinkedHashSet<Long> suggestedBoasters = (LinkedHashSet<Long>) bundle.getSerializable("selectedBoastersIds");
                            final ArrayList<Long> guestList = new ArrayList<Long>();
                            guestList.addAll(suggestedBoasters);

                            if (guestList.size() > 0) {
                                final AbstractBaseWithOldImageActivity activity = (AbstractBaseWithOldImageActivity) getActivity();
                                final Context appContext = getActivity().getApplicationContext();
                                activity.showProgressDialog(true, null, getString(R.string.waiting));
                                ShareGroupRequest.send(appContext, this, groupId, guestList);
                            }
                        }

                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Dispatches on the clicked view's id. Any id not listed goes to the base fragment.
     */
    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_show_gallery:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Gallery", null);
                final Intent galleryIntent = new Intent(getActivity(), HomeActivity.class);
                galleryIntent.setAction("com.zalnorex.boast.ACTION_SHOW_GROUP_GALLERY");
                galleryIntent.putExtra("groupId", groupId);
                startActivity(galleryIntent);
                break;

            // When the player's path differs from this group's link, the resolved streamUrl is
            // loaded and started. path is then set to the group's link, which later clicks and
            // updateStreamingButton compare against. On a matching path the click toggles between
            // pause and play and updates the check state.
            case R.id.button_radio_streaming:
                if (audioPlayer != null) {
                    if (!group.streamingUrl.equals(audioPlayer.path)) {
                        audioPlayer.setStreamUrl(streamUrl);
                        audioPlayer.start();
                        audioPlayer.path = group.streamingUrl;
                    } else {
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.pause();
                            ((Checkable) v).setChecked(false);
                        } else {
                            audioPlayer.start();
                            ((Checkable) v).setChecked(true);
                        }
                    }
                }

                break;

            case R.id.imageView_header_image:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Image", null);
                // Opens the full image only when the link is not empty and not the literal text
                // "null".
                if (group.image != null && !group.image.equals("") && !group.image.equals("null")) {
                    ImageDisplayLauncher.getInstance(getActivity().getApplicationContext()).showImage(group.image);
                }
                break;

            case R.id.imageView_group_image:
                break;

            case R.id.textView_followers:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Followers", null);
                final Intent homeIntent2 = new Intent(getActivity(), HomeActivity.class);
                homeIntent2.setAction("com.zalnorex.boast.ACTION_GROUP_FOLLOWERS");
                homeIntent2.putExtra("groupId", groupId);
                startActivity(homeIntent2);
                break;

            case R.id.textView_members:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Members", null);
                final Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
                homeIntent.setAction("com.zalnorex.boast.ACTION_GROUP_MEMBERS");
                homeIntent.putExtra("groupId", groupId);
                startActivity(homeIntent);
                break;

            // The snapshot in userState is updated only when a state is found. Null, "none" and
            // "invite" send a membership request with the group's rowId. "member" asks to leave. A
            // premium "follower" cancels at once by groupId, and any other follower asks.
            // "ask_invite" reaches the final branch and asks to leave. "blocked" does nothing. Any
            // other state opens the invite screen, but only for the owner.
            case R.id.button_group_user_state:
                final RefreshCallbacks callback = (RefreshCallbacks) getActivity();
                final long userId = BoastPreferences.getInstance(context).getUserId();
                final String state = group.getUserState(userId, getActivity().getApplicationContext());

                if (state != null) {
                    userState = state;
                }

                if (state == null || state.equals("none")) {
                    if (group != null && group.type.equals("premium")) {
                        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Subscribe", null);
                    }

                    ((AbstractBaseWithOldImageActivity) getActivity()).showProgressDialog(false, null, "");
                    RequestMembershipRequest.send(context, this, group.rowId, userId);
                    callback.onRefreshStart();
                } else if (state.equals("invite")) {
                    ((AbstractBaseWithOldImageActivity) getActivity()).showProgressDialog(false, null, "");
                    RequestMembershipRequest.send(context, this, group.rowId, userId);
                    callback.onRefreshStart();
                } else if (state.equals("member")) {
                    showLeaveGroupDialog();
                } else if (state.equals("follower")) {
                    if (group != null && group.type.equals("premium")) {
                        CancelMembershipRequest.send(context, this, groupId, BoastPreferences.getInstance(context).getUserId());
                        callback.onRefreshStart();
                    } else {
                        showLeaveGroupDialog();
                    }
                } else if (!state.equals("ask_invite")) {
                    if (!state.equals("blocked")) {
                        if (group.ownerId == BoastPreferences.getInstance(context).getUserId()) {
                            final Intent manageGroupIntent = new Intent(getActivity(), HomeActivity.class);
                            manageGroupIntent.setAction("com.zalnorex.boast.ACTION_GROUP_INVITE");
                            manageGroupIntent.putExtra("groupId", groupId);
                            startActivity(manageGroupIntent);
                        }
                    }
                } else {
                    showLeaveGroupDialog();
                }

                break;

            default:
                super.onClick(v);
        }
    }

    /**
     * Delete and report open a confirm dialog with a listener class. Share starts the picker for
     * result code 1327. Edit and manage start screens for this group. Report and share fall
     * through to return the base class's result, while the others return true.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Delete Group", null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.group_dialog_title);

                builder.setMessage(getString(R.string.group_dialog_delete_group, group.name));
                DialogInterface.OnClickListener onClickListener = new ConfirmDeleteGroupListener(this);
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.setPositiveButton(R.string.dialog_confirm, onClickListener);
                builder.show();
                return true;

            case R.id.action_edit:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Edit", null);
                final Intent editIntent = new Intent(getActivity().getApplicationContext(), EditGroupActivity.class);
                editIntent.setAction("action.edit.reGroup");
                editIntent.putExtra("EXTRA_GROUP_ID", groupId);
                startActivity(editIntent);
                return true;

            case R.id.action_report:
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.stream_dialog_report_title);

                builder.setMessage(getString(R.string.stream_dialog_report_message));
                onClickListener = new ReportGroupDialogListener(this);

                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.setPositiveButton(R.string.dialog_confirm, onClickListener);
                builder.show();
                break;

            case R.id.action_share:
                final Intent sharePickerIntent = new Intent(getActivity(), BoasterPickerActivity.class);
                sharePickerIntent.setAction("actionShare");
                startActivityForResult(sharePickerIntent, 1327);
                break;

            case R.id.action_manage_users:
                final Intent manageGroupIntent = new Intent(getActivity(), HomeActivity.class);
                manageGroupIntent.setAction("com.zalnorex.boast.ACTION_GROUP_MANAGE");
                manageGroupIntent.putExtra("groupId", groupId);
                startActivity(manageGroupIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        // Runs only when the menu is not blocked, the same check as onCreateOptionsMenu, so it
        // never looks up items that were not inflated. The owner sees manage and sees edit and
        // delete unless the group is premium. With a null type, edit and delete keep their
        // inflated visibility. Everyone else sees only report among these. Share is always
        // visible.
        if (!((HomeActivity) getActivity()).isMenuBlocked()) {
            final MenuItem editItem = menu.findItem(R.id.action_edit);
            final MenuItem deleteItem = menu.findItem(R.id.action_delete);
            final MenuItem manageItem = menu.findItem(R.id.action_manage_users);
            final MenuItem shareItem = menu.findItem(R.id.action_share);
            final MenuItem reportItem = menu.findItem(R.id.action_report);

            if (group.ownerId == BoastPreferences.getInstance(context).getUserId()) {
                if (group.type != null) {
                    editItem.setVisible(!group.type.equals("premium"));
                    deleteItem.setVisible(!group.type.equals("premium"));
                }

                manageItem.setVisible(true);
                reportItem.setVisible(false);
            } else {
                editItem.setVisible(false);
                deleteItem.setVisible(false);
                manageItem.setVisible(false);
                reportItem.setVisible(true);
            }

            shareItem.setVisible(true);

            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        switch (v.getId()) {
            default:
                super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the menu is blocked, the group menu is not inflated and the base class is not
        // called.
        if (!((HomeActivity) getActivity()).isMenuBlocked()) {
            inflater.inflate(R.menu.group, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public final boolean onContextItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * For loader_group, queries the single group row at the group URI with groupId appended. Other
     * loader ids go to the base class.
     */
    @Override
    public final Loader onCreateLoader(final int id, final Bundle params) {
        switch (id) {
            case R.id.loader_group:
                final CursorLoader cursorLoader = new CursorLoader(getActivity().getApplicationContext());
                cursorLoader.setUri(ContentUris.withAppendedId(BoastGroup.boastGroupUri, groupId));
                cursorLoader.setProjection(BoastGroup.projection);
                return cursorLoader;
        }
        return super.onCreateLoader(id, params);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        resumed = false;
        // Same reset as onPause, so the drawable ends fully opaque.
        actionBarBackground.setAlpha(255);
    }

    @Override
    public final void onLoadFinished(final Loader loader, final Object data) {
        // The result is cast to Cursor and routed to loadCursor, which also handles the base
        // class's loaders.
        loadCursor(loader, (Cursor) data);
    }

    /**
     * An empty cursor changes nothing. Otherwise the cached group is replaced, the stream link may
     * be resolved, all three views are rebound, and the menu is invalidated so that
     * onPrepareOptionsMenu runs again with the new owner and type.
     */
    @Override
    public final void loadCursor(Loader objectLoader, Cursor data) {
        switch (objectLoader.getId()) {
            case R.id.loader_group:
                if (data.moveToFirst()) {
                    group = BoastGroup.fromCursor(data);
                    if (hasStream() && firstLoad) {
                        // firstLoad is cleared only when the group has a stream. A group without
                        // one keeps it true, so a later load that gains a stream still resolves
                        // it.
                        firstLoad = false;
                        LinkFinder.getInstance();
                        if (!group.streamingUrl.contains(".pls")) {
                            streamUrl = group.streamingUrl;
                        } else {
                            // playlist links are resolved to the actual stream in the background
                            final StreamLinkLookupTask lookupTask = new StreamLinkLookupTask(this);
                            // From Honeycomb on, plain execute runs tasks one at a time, so the
                            // thread pool executor is named to run the lookup in parallel with
                            // other tasks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                lookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, group.streamingUrl);
                            } else {
                                lookupTask.execute(group.streamingUrl);
                            }
                        }
                    }
                    // bindHeader needs headerView and emptyGroupView to be set, because it updates
                    // the stream buttons in both.
                    bindHeader(headerView);
                    bindHeader(emptyGroupView);
                    bindHeader(emptyLayout);
                    // Rebuilds the options menu so owner-only items follow the reloaded group.
                    getActivity().invalidateOptionsMenu();
                }
                break;

            default:
                super.loadCursor(objectLoader, data);
                break;
        }
    }
}
