/*
 * Shows one boast in a list header and its brags as list rows, and lets the user play them, save,
 * share, echo, report, delete or block from the header, the options menu and a long-press menu.
 * The boast and brags are read from the local store through two cursor loaders (loader_boast and
 * loader_brags), while network requests sent from here report back through onRequestSuccess and
 * onRequestError, which show toasts, reload the cached boast, refresh the menu or close the
 * screen. onCreate reads the arguments, loads the cached boast and starts a brag request.
 * onViewCreated must run before any header binding or playback, because it builds the views,
 * obtains the shared AudioPlayer and starts both loaders. playBrag hands the player a queue of
 * brags, and the player's callbacks then redraw the header and rows; boast, boaster, group,
 * playingBoastId and the loading, play-on-load and pending-finish flags are shared across all of
 * these paths.
 */
package com.zalnorex.bhost.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.EchoActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.adapters.BragAdapter;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.api.request.AddBlacklistRequest;
import com.zalnorex.bhost.api.request.BragsRequests;
import com.zalnorex.bhost.api.request.GetStatusRequest;
import com.zalnorex.bhost.api.request.RemoveBlacklistRequest;
import com.zalnorex.bhost.api.request.SaveStatusRequest;
import com.zalnorex.bhost.api.request.UnsaveStatusRequest;
import com.zalnorex.bhost.api.request.StatusAbuseRequest;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.ImageDisplayLauncher;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.widgets.ToggleImageButton;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 
 * Fragment to display Boast details and Brags
 * 
 * @see BaseFragment
 * 
 */
public final class BoastDetailsContentFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks,
        View.OnClickListener,
        RequestCallback,
        PlaybackCallbacks,
        OnRefreshListener {

    /**
     * Supplies the brag rows from the loader_brags cursor; playBrag also reads this cursor
     * directly to build the play queue when the boast itself is played.
     */
    private BragAdapter adapter;
    private ListView listView;
    /**
     * The list's empty view (android.R.id.empty). It holds its own copy of the boast header, so
     * the boast stays visible while there are no brags. It is registered as a refreshable view in
     * onStart.
     */
    private View emptyState;
    private ProgressBar progressBar;
    /**
     * Header copy inside the empty view; every bind goes to both this and headerView so that
     * whichever one is on screen is current.
     */
    private View emptyHeaderView;
    /**
     * Header added to the list in onViewCreated. Because it is a list header, context-menu
     * positions include it and must be shifted by getHeaderViewsCount before indexing the adapter.
     */
    private LinearLayout headerView;
    private PullToRefreshLayout refreshLayout;
    private View emptyContent;
    /**
     * Looked up lazily from headerView the first time brags finish loading, and given its click
     * listener at that point.
     */
    private View showPreviousView;
    /**
     * -1 when the argument is missing. In that case onCreate sends no status request and leaves
     * boast null.
     */
    private long boastId;
    /**
     * A value above zero names a brag to auto-play once the brag page arrives; zero or -1 makes
     * auto-play target the boast instead.
     */
    private long bragId;
    com.zalnorex.bhost.data.BhostItem boast;
    private BoastGroup group;
    private UserProfile boaster;
    AudioPlayer audioPlayer;
    /**
     * Weak so that a dialog being closed does not stay alive through this fragment; the request
     * callbacks hide the dialog only while the reference still resolves.
     */
    WeakReference progressDialogRef;
    /**
     * Id of the item this fragment last asked the player to play, or -1. playBrag compares it with
     * audioPlayer.isCurrent to decide between pausing and restarting.
     */
    private long playingBoastId = -1;
    /**
     * Remembers the last loading state, because setLoading first runs from onCreate before the
     * progress views exist; onViewCreated applies it again.
     */
    private Boolean showLoading = true;
    /**
     * True while a brag page request is outstanding. It stops a loader refresh from hiding the
     * progress bar before the response arrives.
     */
    private boolean loadingBrags;
    /**
     * Set when a result means the screen should close but no activity is attached; onResume
     * consumes it and goes back.
     */
    private boolean pendingFinish = false;
    /**
     * From ARG_PLAY_NOW. It is cleared by the first auto-play, either of the boast after the boast
     * reloads or of bragId after the brag page arrives.
     */
    private boolean playOnLoad = false;

    /**
     * Builds the fragment with its three arguments. Both ids must be non-null, because putLong
     * unboxes them to long.
     */
    static BoastDetailsContentFragment newInstance(final Long boastId,
            final Long bragId, final boolean playNow) {
        final BoastDetailsContentFragment detailsFragment = new BoastDetailsContentFragment();
        final Bundle bundle = new Bundle();
        bundle.putLong("ARG_BOAST_ID", boastId);
        bundle.putLong("ARG_BRAG_ID", bragId);
        bundle.putBoolean("ARG_PLAY_NOW", playNow);
        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    /**
     * Bind Boast data to header and normal item views.
     * 
     * @param header
     *            View header
     */
    private void bindBoast(View header) {
        // Binds the same boast fields into the non-playing and playing halves of the header (the
        // boolean only changes the link color), then lets updatePlayerState pick the visible half
        // from the player's state for boastId. audioPlayer must be non-null here, so this runs
        // only after onViewCreated.
        final View playingState = header.findViewById(R.id.playing_state);
        bindBoastInfo(header.findViewById(R.id.non_playing_state), false);
        bindBoastInfo(playingState, true);
        updatePlayerState(header, audioPlayer.getState(boastId));

        // If the boast is not in the local store yet, only the text parts are bound; the picture,
        // save, share and echo buttons stay as inflated until loader_boast rebinds.
        if (boast != null) {
            final ImageView imageView_boast_picture = (ImageView) header
                    .findViewById(R.id.imageView_boast_picture);
            imageView_boast_picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // The picture is shown only for a non-empty photo string; ImageScaleCallback is given
            // the view so it can act on the image once it loads.
            if (boast.photo != null && boast.photo.length() > 0) {
                imageView_boast_picture.setVisibility(View.VISIBLE);
                imageView_boast_picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                AppUtils.loadPictureWithCallback(getActivity()
                        .getApplicationContext(), imageView_boast_picture,
                        boast.photo, new ImageScaleCallback(this,
                                imageView_boast_picture));
                imageView_boast_picture.setOnClickListener(this);
            } else {
                imageView_boast_picture.setVisibility(View.GONE);
            }

            final ToggleImageButton imageButton_detail_save = (ToggleImageButton) header
                    .findViewById(R.id.imageButton_detail_save);
            // The toggle mirrors the cached favorite flag, and onClick uses that same flag to
            // choose between sending a save or an unsave.
            imageButton_detail_save.setChecked(boast.favorite);
            imageButton_detail_save.setOnClickListener(this);

            // Sharing is disabled when shareUrl is null, empty or the literal text "null". This is
            // the same test as canShare in onPrepareOptionsMenu, so the button and the menu item
            // agree.
            if (boast.shareUrl == null || boast.shareUrl.contentEquals("null")
                    || boast.shareUrl.length() == 0
                    || boast.shareUrl.equals("null")) {
                header.findViewById(R.id.imageButton_detail_share)
                        .setEnabled(false);
            } else {
                header.findViewById(R.id.imageButton_detail_share)
                        .setOnClickListener(this);
            }

            // Echo is always allowed on the user's own boast. For another user's boast it is
            // disabled when the boast is private, or when the profile exists and bit 0x00000004 of
            // givenPermissions is clear. Because && binds tighter than ||, a null profile on a
            // public boast leaves echo enabled.
            if (BoastPreferences.getInstance(getActivity()
                    .getApplicationContext()).getUserId() != boast.userId) {
                final UserProfile profile = boast.getBoaster(getActivity());
                if (profile != null && (profile.givenPermissions & 0x00000004) == 0 || boast.isPrivate) {
                    header.findViewById(R.id.imageButton_detail_echo)
                            .setEnabled(false);
                } else {
                    header.findViewById(R.id.imageButton_detail_echo)
                            .setOnClickListener(this);
                }
            } else {
                header.findViewById(R.id.imageButton_detail_echo)
                        .setOnClickListener(this);
            }
        }
    }

    /**
     * 
     * Update player state.
     * <p>
     * If group exists, show group name
     * 
     * 
     * @param header
     *            Header view
     * @param state
     *            Current playback state of the row
     * @see PlaybackState
     * 
     */
    private void updatePlayerState(final View header, PlaybackState state) {
        // Every call first resets the non-playing half to visible with a transparent background,
        // so the outcome depends only on state: LOAD animates the non-playing half, PLAY swaps to
        // the playing half, and STOP, NONE or null keep the reset.
        final View playingState = header.findViewById(R.id.playing_state);
        final View nonPlayingState = header.findViewById(R.id.non_playing_state);

        nonPlayingState.setVisibility(View.VISIBLE);
        playingState.setVisibility(View.INVISIBLE);

        nonPlayingState.setBackgroundResource(android.R.color.transparent);

        if (state == PlaybackState.STATE_LOAD) {
            // load_sound must be an AnimationDrawable for this cast. Setting the callback and
            // calling setVisible(true, true) restarts the animation from its first frame before
            // start().
            nonPlayingState.setBackgroundResource(R.drawable.load_sound);
            final AnimationDrawable drawable = (AnimationDrawable) nonPlayingState
                    .getBackground();
            drawable.setCallback(nonPlayingState);
            drawable.setVisible(true, true);
            drawable.start();
        } else if (state == PlaybackState.STATE_PLAY) {
            playingState.setVisibility(View.VISIBLE);
            nonPlayingState.setVisibility(View.INVISIBLE);
        }

        final View linearLayout_group_playing_state = playingState
                .findViewById(R.id.linearLayout_group);
        final View linearLayout_group_non_playing_state = nonPlayingState
                .findViewById(R.id.linearLayout_group);

        // group is set only in the loader_boast branch of onLoadFinished, and only for groupId >
        // 0. Until then the group row stays hidden in both halves.
        if (group != null) {
            linearLayout_group_playing_state.setVisibility(View.VISIBLE);
            linearLayout_group_non_playing_state.setVisibility(View.VISIBLE);
            final TextView textView_group_playing_state = (TextView) linearLayout_group_playing_state
                    .findViewById(R.id.textView_group);
            textView_group_playing_state.setText(group.name);
            // Both halves route taps on the group name to onClick's textView_group case, which
            // opens the group page.
            textView_group_playing_state.setOnClickListener(this);
            textView_group_playing_state
                    .setOnTouchListener(new ItemTouchAlphaListener(this));
            final ImageView imageView_avatar_playing_state = (ImageView) linearLayout_group_playing_state
                    .findViewById(R.id.imageView_group);
            AppUtils.loadSmallPortrait(getActivity().getApplicationContext(),
                    imageView_avatar_playing_state, group.roundedImage);

            final TextView textView_group_non_playing_state = (TextView) linearLayout_group_non_playing_state
                    .findViewById(R.id.textView_group);
            textView_group_non_playing_state.setText(group.name);
            textView_group_non_playing_state.setOnClickListener(this);
            textView_group_non_playing_state
                    .setOnTouchListener(new ButtonTouchAlphaListener(this));
            final ImageView imageView_avatar_non_playing_state = (ImageView) linearLayout_group_non_playing_state
                    .findViewById(R.id.imageView_group);
            AppUtils.loadSmallPortrait(getActivity().getApplicationContext(),
                    imageView_avatar_non_playing_state, group.roundedImage);

        } else {
            linearLayout_group_playing_state.setVisibility(View.GONE);
            linearLayout_group_non_playing_state.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * Bind boast infos to header views
     * 
     * @param header
     *            Boast header row
     * @param onPlay
     *            If boast is on play, use secondary colors for text views.
     * 
     */
    private void bindBoastInfo(final View header, Boolean onPlay) {
        // Both header halves use the same child ids, so this lookup works on whichever half is
        // passed in.
        final TextView textView_username = (TextView) header
                .findViewById(R.id.textView_username);
        final TextView textView_description = (TextView) header
                .findViewById(R.id.textView_description);
        final ImageView imageView_avatar = (ImageView) header
                .findViewById(R.id.imageView_avatar);
        final TextView textView_date = (TextView) header
                .findViewById(R.id.textView_date);
        final TextView textView_echoe_number = (TextView) header
                .findViewById(R.id.textView_echoe_number);
        final TextView textView_brag_number = (TextView) header
                .findViewById(R.id.textView_brag_number);
        final TextView textView_location = (TextView) header
                .findViewById(R.id.textView_location);
        final TextView textView_echoer = (TextView) header
                .findViewById(R.id.textView_echoer);
        final ImageView imageView_icone_private = (ImageView) header
                .findViewById(R.id.imageView_icone_private);

        // The avatar click opens the boaster's profile through onClick. It is set even while
        // boaster is null; onClick then does nothing.
        imageView_avatar.setOnClickListener(this);

        if (boaster != null) {
            textView_username.setText(boaster.username);
        } else {
            textView_username.setText("");
        }

        // The avatar is loaded only when the plain avatar field is non-null, but it is the rounded
        // image that is passed to the loader.
        if (boaster != null && boaster.avatar != null) {
            AppUtils.loadDefaultAvatar(getActivity()
                    .getApplicationContext(), imageView_avatar,
                    boaster.avatarRounded);
        }

        if (boast != null) {
            // The counts go through MessageFormat, which groups large numbers by locale; for
            // example, a count of 1200 shows as "1,200" under an English locale.
            textView_echoe_number.setText(MessageFormat.format(
                    getString(R.string.echoes_number), boast.rebhostCount));
            textView_brag_number.setText(MessageFormat.format(
                    getString(R.string.brags_number), boast.commentCount));
            // A date at or before the epoch, or a missing date, leaves the date view as inflated
            // instead of showing a relative time.
            if (boast.createdDate != null && boast.createdDate.getTime() > 0) {
                textView_date.setText(AppUtils.timeAgo(getActivity(),
                        boast.createdDate));
                textView_date.setVisibility(View.VISIBLE);
            }

            // The location row is hidden when there is no location, so the header does not reserve
            // empty space for it.
            if (boast.location != null && boast.location.length() > 0) {
                header.findViewById(R.id.linearLayout_location).setVisibility(
                        View.VISIBLE);
                textView_location.setText(boast.location);
            } else {
                header.findViewById(R.id.linearLayout_location).setVisibility(
                        View.GONE);
                textView_location.setText(boast.location);
            }

            // Link color depends on the half: blue on the playing background, yellow otherwise.
            // Linkify must run after setText so that URLs in the new text become clickable.
            if (boast.description != null && boast.description.length() > 0) {
                textView_description.setVisibility(View.VISIBLE);
                textView_description.setText(boast.description);
                textView_description.setLinkTextColor(getResources().getColor(
                        (onPlay.booleanValue() == true ? R.color.text_blue
                                : R.color.yellow)));
                Linkify.addLinks(textView_description, Linkify.WEB_URLS);
            } else {
                textView_description.setVisibility(View.GONE);
            }

            // A relatedId above zero marks the boast as echoed by that user, whose name is read
            // from the local profile store.
            if (boast.relatedId != null && boast.relatedId > 0) {
                textView_echoer.setText("Echoed by "
                        + UserProfile.loadById(getActivity()
                                .getApplicationContext(),
                                boast.relatedId.longValue()).username);
                textView_echoer.setVisibility(View.VISIBLE);
            } else {
                textView_echoer.setVisibility(View.GONE);
            }

            ((AbstractBaseWithFloatingButtonActivity) getActivity())
                    .setFloatingButtonAction("com.zalnorex.boast.ACTION_RECORD_BRAG", boastId);

            // The host activity must be an AbstractBaseWithFloatingButtonActivity; its button has
            // just been pointed at recording a brag for this boast. The button is shown unless the
            // boast's group is "premium" with nonMemberCanBrag false and the current user's state
            // in it is neither "member" nor "owner", in which case it is hidden.
            if (boast.groupId != null) {
                final BoastGroup group = BoastGroup.getById(
                        getActivity().getApplicationContext(), boast.groupId
                                .longValue());
                if (group != null && group.type != null
                        && group.type.equals("premium")
                        && group.nonMemberCanBrag == false) {
                    final String userState = group
                            .getUserState(BoastPreferences.getInstance(
                                    getActivity().getApplicationContext())
                                    .getUserId(), getActivity()
                                    .getApplicationContext());
                    if (userState.equals("member")
                            || userState.equals("owner")) {
                        ((AbstractBaseWithFloatingButtonActivity) getActivity())
                                .showFloatingButton();
                    } else {
                        ((AbstractBaseWithFloatingButtonActivity) getActivity())
                                .hideFloatingButton();
                    }
                } else {
                    ((AbstractBaseWithFloatingButtonActivity) getActivity())
                            .showFloatingButton();
                }
            } else {
                ((AbstractBaseWithFloatingButtonActivity) getActivity())
                        .showFloatingButton();
            }
            // The private marker may be missing from one of the header layouts, hence the null
            // check before changing its visibility.
            if (imageView_icone_private != null) {
                if (boast.isPrivate)

                {
                    imageView_icone_private.setVisibility(View.VISIBLE);
                } else {
                    imageView_icone_private.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * 
     * Rebind row
     * 
     * @param id
     *            boastId
     */
    private void refreshInfo(final Long boastId) {

        // Only events for this boast touch the header; events for brags are drawn by the adapter
        // after notifyDataSetChanged. Passing true makes setRowState delegate to updatePlayerState
        // on each header's boast_info block.
        if (boastId != null && boastId.longValue() == this.boastId) {

            this.setRowState(
                    headerView.findViewById(R.id.boast_info),
                    audioPlayer.getState(this.boastId), true);
            this.setRowState(
                    emptyHeaderView.findViewById(R.id.boast_info),
                    audioPlayer.getState(this.boastId), true);

        }
    }

    private void loadBrags(boolean lastLoaded) {

        // Lets a host that implements RefreshCallbacks show its refresh indicator; the 450000000
        // branches of the request callbacks report completion.
        if (getActivity() != null
                && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshStart();

        }
        // When called from onCreate the views do not exist yet, so this only records showLoading
        // for onViewCreated to apply.
        setLoading(true);
        // true asks for an older page, anchored on the order id that
        // BhostItem.findOrderIdByRelated returns for this boast's brags; false sends null to fetch
        // the newest page. Each page asks for 10 brags.
        final Long lastRelatedId = lastLoaded ? BhostItem
                .findOrderIdByRelated(getActivity().getApplicationContext(),
                        this.boastId) : null;
        FragmentActivity activity = (FragmentActivity) getActivity();
        ApiRequest request = BragsRequests.build(this.boastId, lastRelatedId,
                10);
        request.callback = this;
        RequestManager.getInstance(activity).submit(request);
        // Stays true until the 450000000 success branch, so a loader refresh in between keeps the
        // progress bar visible.
        loadingBrags = true;

    }

    /**
     * Request on error
     * 
     * @param requestId
     *            Request type
     * @param status
     *            Response status code
     * @param output
     *            Request output
     * @param extras
     *            Error extras
     */
    @Override
    public void onRequestError(final int requestId, final int status,
            final Object output, final Object extras) {
        // getActivity is null once the fragment is detached. The 380000000, 390000000 and
        // 470000000 branches then return without showing anything or calling super; the other
        // branches continue.
        Activity activity = getActivity();

        switch (requestId) {
        // Matches the id whose success branch tracks "Save Boast": 404 reports a missing boast,
        // 400 is silent, 403 reports that saving is forbidden, and any other status shows a
        // generic save error.
        case 380000000:
            if (activity != null) {
                switch (status) {
                case 404:
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_doesnt_exist,
                            Toast.LENGTH_LONG).show();
                    break;
                case 400:
                    break;
                case 403:
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_saved_forbidden,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_saved_error,
                            Toast.LENGTH_LONG).show();
                    break;
                }
            } else {
                return;
            }
            break;

        // Matches the id whose success branch tracks "Unsave Boast". Here 404 is silent and 400
        // reports a missing boast.
        case 390000000:
            if (activity != null) {
                switch (status) {
                case 404:
                    break;

                case 400:
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_doesnt_exist,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_saved_error,
                            Toast.LENGTH_LONG).show();
                    break;
                }
            } else {
                return;
            }

            break;
        // Matches the id whose success branch tracks "Delete Boast". On 404 the boast is already
        // gone, so the screen closes, or the close is deferred through pendingFinish to onResume
        // when no activity is attached.
        case 330000000:
            if (progressDialogRef.get() != null) {
                ((ProgressDialog) progressDialogRef.get()).hide();
            }
            switch (status) {
            case 404:
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_doesnt_exist,
                            Toast.LENGTH_LONG).show();
                    activity.onBackPressed();
                } else {
                    pendingFinish = true;
                }
                break;
            default:
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_deleted_failed,
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            break;
        // Brag page failure. The loading state and the refresh indicator are cleared before the
        // status switch, so the spinner stops even for statuses with no toast. A 404 or 403 closes
        // the screen, directly or through pendingFinish.
        case 450000000:
            if (progressDialogRef != null && progressDialogRef.get() != null) {
                ((ProgressDialog) progressDialogRef.get()).hide();
            }
            setLoading(false);
            if (activity != null
                    && activity instanceof RefreshCallbacks) {
                ((RefreshCallbacks) activity).onRefreshComplete();
            }
            switch (status) {
            case 404:
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_doesnt_exist,
                            Toast.LENGTH_LONG).show();
                    activity.onBackPressed();
                } else {
                    pendingFinish = true;
                }

                break;
            case 403:
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_forbidden, Toast.LENGTH_LONG)
                            .show();
                    activity.onBackPressed();
                } else {
                    pendingFinish = true;
                }

                break;
            default:
                break;
            }
            break;
        // Matches the id whose success branch tracks "Report Boast". Both outcomes hide the
        // progress dialog; only 404 also closes the screen.
        case 360000000:
            switch (status) {
            case 404:

                if (progressDialogRef != null && progressDialogRef.get() != null) {
                    ((ProgressDialog) progressDialogRef.get()).hide();
                }
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_boast_doesnt_exist,
                            Toast.LENGTH_LONG).show();
                    activity.onBackPressed();
                } else {
                    pendingFinish = true;
                }
                break;
            default:
                if (progressDialogRef != null && progressDialogRef.get() != null) {
                    ((ProgressDialog) progressDialogRef.get()).hide();
                }
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_sorry_report_has_failed,
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
        // Matches the id that onContextItemSelected gives its brag delete request.
        case 470000000:
            if (activity != null) {
                switch (status) {
                case 404:
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_brag_doesnt_exist,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.details_brag_deleted_failed,
                            Toast.LENGTH_LONG).show();
                    break;
                }
            } else {
                return;
            }
            break;
        default:
            break;
        }

        // Status 10012 adds a no-data toast on top of any branch toast. It is skipped when an
        // earlier branch returned because no activity was attached.
        if (status == 10012 && activity != null) {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.details_boast_no_data, Toast.LENGTH_LONG).show();

        }
        super.onRequestError(requestId, status, output, extras);
    }

    /**
     * Request on success
     * 
     * @param requestId
     *            Request type
     * @param output
     *            Request output
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(final int requestId, final Object output) {
        // Captures the activity once, at delivery time. The casts below require the host to be an
        // AbstractBaseWithOldImageActivity.
        WeakReference activityRef = new WeakReference(getActivity());

        switch (requestId) {
        case -1:
            if (activityRef.get() != null) {
                Toast.makeText(
                        ((Activity) activityRef.get()).getApplicationContext(),
                        R.string.details_boast_no_data, Toast.LENGTH_LONG)
                        .show();
            }
            break;
        // Invalidating the menu makes onPrepareOptionsMenu run again, so block and unblock swap
        // according to the boaster's stored user type.
        case 260000000:
            AnalyticsTracker.trackEvent("Request", "Success", "Block Boaster",
                    null);
            if (activityRef.get() != null) {
                ((AbstractBaseWithOldImageActivity) activityRef.get()).invalidateOptionsMenu();
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.details_brag_block, Toast.LENGTH_LONG).show();
            }
            break;
        case 270000000:
            AnalyticsTracker.trackEvent("Request", "Success",
                    "Unblock Boaster", null);
            if (activityRef.get() != null) {
                ((AbstractBaseWithOldImageActivity) activityRef.get()).invalidateOptionsMenu();
                Toast.makeText(
                        ((Activity) activityRef.get()).getApplicationContext(),
                        R.string.details_brag_unblock, Toast.LENGTH_LONG)
                        .show();

            }
            break;
        // Reloads the boast and its boaster from the local store. With ARG_PLAY_NOW set and no
        // brag id (for example, ARG_BRAG_ID of -1), the boast starts playing here; with
        // ARG_BRAG_ID 42, auto-play waits for the 450000000 branch instead.
        case 300000000:
            if (getActivity() != null) {
                this.boast = BhostItem.loadById(getActivity()
                        .getApplicationContext(), boastId);
                if (this.boast != null) {
                    this.boaster = boast.getBoaster(getActivity()
                            .getApplicationContext());

                    if (playOnLoad
                            && bragId <= 0) {
                        // Playing the boast reads the adapter's cursor, so this depends on
                        // onViewCreated having created the adapter.
                        playBrag(boastId);
                        playOnLoad = false;
                    }
                }
            }

            break;
        case 330000000:
            AnalyticsTracker.trackEvent("Request", "Success", "Delete Boast",
                    null);
            // After a delete, the host refreshes its content and goes back before the toast;
            // without an activity the back navigation is deferred through pendingFinish.
            if (activityRef.get() != null) {
                ((AbstractBaseWithOldImageActivity) activityRef.get())
                        .refreshContent();
                ((Activity) activityRef.get()).onBackPressed();
                Toast.makeText(
                        ((Activity) activityRef.get())
                                .getApplicationContext(),
                        R.string.details_boast_deleted, Toast.LENGTH_LONG)
                        .show();

            } else {
                pendingFinish = true;
            }
            if (progressDialogRef.get() != null) {
                ((ProgressDialog) progressDialogRef.get()).hide();
            }
            break;

        case 380000000:
            if (activityRef.get() != null) {
                AnalyticsTracker.trackEvent("Request", "Success", "Save Boast",
                        null);
                Toast.makeText(
                        ((Activity) activityRef.get()).getApplicationContext(),
                        R.string.details_boast_saved, Toast.LENGTH_LONG).show();
                // Reloads the cached boast so that its favorite flag, used by the menu and by the
                // save button, reflects the save. The menu is then rebuilt from it.
                this.boast = BhostItem.loadById(getActivity()
                        .getApplicationContext(), boastId);
                ((AbstractBaseWithOldImageActivity) activityRef.get()).invalidateOptionsMenu();
            }
            break;
        case 390000000:
            AnalyticsTracker.trackEvent("Request", "Success",
                    "Unsave Boast", null);
            if (activityRef.get() != null) {
                Toast.makeText(
                        ((Activity) activityRef.get()).getApplicationContext(),
                        R.string.details_boast_unsaved, Toast.LENGTH_LONG)
                        .show();
                // Same reload as after a save, so that the menu offers save again.
                this.boast = BhostItem.loadById(getActivity()
                        .getApplicationContext(), boastId);
                ((AbstractBaseWithOldImageActivity) activityRef.get()).invalidateOptionsMenu();
            }
            break;
        case 450000000:
            // Clears both loading flags before forwarding the result to the host, then ends the
            // refresh indicator.
            this.loadingBrags = false;
            setLoading(false);
            if (isAdded() && activityRef.get() != null) {
                ((AbstractBaseWithOldImageActivity) activityRef.get()).onRequestSuccess(
                        requestId, output);
            }
            if (activityRef.get() != null
                    && activityRef.get() instanceof RefreshCallbacks) {
                ((RefreshCallbacks) activityRef.get()).onRefreshComplete();
            }

            // A brag id from the arguments is auto-played only after its page has arrived, since
            // playBrag loads that brag from the local store.
            if (playOnLoad
                    && bragId > 0) {
                playBrag(bragId);
                playOnLoad = false;
            }
            break;
        case 360000000:
            AnalyticsTracker.trackEvent("Request", "Success",
                    "Report Boast", null);
            if (activityRef.get() != null) {

                ((AbstractBaseWithOldImageActivity) activityRef.get()).refreshContent();
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.details_boast_reported, Toast.LENGTH_LONG)
                        .show();
            }
            if (progressDialogRef != null && progressDialogRef.get() != null) {
                ((ProgressDialog) progressDialogRef.get()).hide();
            }
            break;
        case 470000000:
            AnalyticsTracker.trackEvent("Request", "Success",
                    "Delete Brag", null);
            if (activityRef.get() != null) {
                Toast.makeText(
                        ((Activity) activityRef.get()).getApplicationContext(),
                        R.string.details_brag_deleted, Toast.LENGTH_LONG)
                        .show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * bragId equal to boastId means the boast itself. Its queue is every loaded brag with audio,
     * in the adapter's orderId order. Any other id queues the brags of this boast whose bhostId is
     * greater than bragId, in ascending order. For example, with brags 10, 11 and 12 where 12 has
     * no audio, playing 10 queues only 11.
     */
    final void playBrag(long bragId) {
        boolean onBoast = bragId == this.boastId;
        Cursor cursor = null;

        if (onBoast) {
            cursor = adapter.getCursor();
        } else {
            cursor = getActivity()
                    .getApplicationContext()
                    .getContentResolver()
                    .query(BhostItem.bhostUri,
                            BhostItem.projection,
                            "bhostType=? AND related=? AND bhostId >?",
                            new String[] {
                                    Integer.toString(2),
                                    Long.toString(this.boastId),
                                    Long.toString(bragId) },
                            "bhostId ASC");
        }

        final ArrayList queue = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final BhostItem operation = BhostItem.fromCursor(cursor, false);
                if (operation.audioFile != null) {
                    queue.add(operation);
                }

            } while (cursor.moveToNext());
        }
        // Only the cursor queried here is closed; the adapter's cursor belongs to the adapter and
        // the loader.
        if (!onBoast && cursor != null) {
            cursor.close();
        }
        audioPlayer.queue = queue;

        BhostItem bhostItem = null;
        if (onBoast == false) {
            bhostItem = BhostItem.loadById(getActivity()
                    .getApplicationContext(), bragId);
        }
        // Nothing is played when the item is not in the local store, although the queue has
        // already been replaced.
        if ((onBoast && boast != null) || (!onBoast && bhostItem != null)) {
            // Tapping the item that is both current in the player and the last one requested
            // pauses it while playing and restarts it otherwise. Any other item pauses the current
            // playback first. playingBoastId is set before play so that the started callback and
            // the next tap see the new id.
            if (audioPlayer.isCurrent(bragId)
                    && this.playingBoastId == bragId) {
                if (audioPlayer.isPlaying()
                        && this.playingBoastId == bragId) {
                    AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed",
                            "Stop Playing Boast", null);
                    audioPlayer.pause();
                } else {
                    AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed",
                            "Play Boast", null);
                    this.playingBoastId = bragId;
                    audioPlayer.pause();
                    audioPlayer.play(onBoast ? boast : bhostItem);
                }
            } else {
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed",
                        "Play Boast", null);
                this.playingBoastId = bragId;
                audioPlayer.pause();
                audioPlayer.play(onBoast ? boast : bhostItem);
            }
        }
    }

    /**
     * 
     * Set the specified state to row
     * 
     * @param row
     *            The Boast header to change the state
     * @param state
     * @param onPlay
     */
    public void setRowState(View row, PlaybackState state, Boolean onPlay) {

        // With onPlay true this delegates to updatePlayerState. Otherwise only the row background
        // changes: transparent for none, stop or null, and animated for LOAD, while PLAY leaves
        // the background as it was.
        if (onPlay == true) {
            updatePlayerState(row, state);
        } else {
            if (state == null || state == PlaybackState.STATE_NONE
                    || state == PlaybackState.STATE_STOP) {
                row.setBackgroundResource(android.R.color.transparent);
            } else if (state == PlaybackState.STATE_LOAD) {
                row.setBackgroundResource(R.drawable.load_sound);
                final AnimationDrawable drawable = (AnimationDrawable) row
                        .getBackground();
                drawable.setCallback(row);
                drawable.setVisible(true, true);
                drawable.start();
            }
        }
    }

    /**
     * If boast was added, rebind and reload
     * 
     * @param boast
     *            Boast added
     */

    // Channel callbacks
    @Override
    public void onPlaybackStopped(com.zalnorex.bhost.data.BhostItem boast) {
        // Each playback callback that carries an item redraws the brag rows through the adapter,
        // and redraws the headers only when the item is this boast.
        if (boast != null) {
            adapter.notifyDataSetChanged();
            refreshInfo(boast.bhostId);
        }
    }

    /**
     * Preparation needs no redraw; the loading and started callbacks already update the rows.
     */
    @Override
    public void onPlaybackPrepared() {
    }

    /**
     * If channel(s) selected, rebind and reload
     * 
     * @param boast
     *            Boast selected
     */
    @Override
    public void onPlaybackLoading(com.zalnorex.bhost.data.BhostItem boast) {
        if (boast != null) {
            adapter.notifyDataSetChanged();
            refreshInfo(boast.bhostId);
        }
    }

    /**
     * @param boast
     *            Boast removed
     */
    @Override
    public void onPlaybackStarted(com.zalnorex.bhost.data.BhostItem boast) {
        if (boast != null) {

            // Records the player's item, so that a later tap on that same row pauses it instead of
            // restarting it.
            playingBoastId = boast.bhostId;
            adapter.notifyDataSetChanged();

            refreshInfo(boast.bhostId);
        }
    }

    /**
     * A failure changes no view from here.
     */
    @Override
    public void onPlaybackFailed() {
    }

    /**
     * On item touch
     * <ul>
     * <li>If avatar:Go to boaster profile
     * <li>If brag playable, set player on it
     * <li>If group name : Go to group page
     * <li>If save : change save status
     * <li>If echo, go to echo UI
     * <li>If share : show share UI
     * <li>If show previous : load the previous brags
     * </ul>
     * 
     * @param view
     *            {@link android.view.View} touched
     * 
     * 
     */
    @Override
    public void onClick(final View view) {
        // Dispatches on view id. The same ids occur in both header halves, and the brag row ids
        // are shared across all rows, so rows identify themselves by the position tag.
        Intent intent = null;
        int position;

        switch (view.getId()) {
        case R.id.imageView_avatar:
            if (boaster != null) {
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                        "Boaster Avatar", null);
                intent = new Intent(
                        getActivity().getApplicationContext(),
                        HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_PROFILE");
                intent.putExtra("boasterId", boaster.userId);

                startActivity(intent);
            }
            break;
        case R.id.imageButton_detail_save:
            // boast is non-null here, because bindBoast sets this listener only after a boast was
            // loaded. The response arrives through the 380000000 and 390000000 callback branches.
            if (boast.favorite == true) {

                UnsaveStatusRequest.send(getActivity().getApplicationContext(),
                        this, boastId);
            } else {
                SaveStatusRequest.send(getActivity()
                        .getApplicationContext(), this, boastId);
            }
            break;
        case R.id.imageButton_detail_echo:
            // Uses request code 1248, the same as the echo menu action.
            intent = new Intent(getActivity(), EchoActivity.class);
            intent.setAction("echo");
            intent.putExtra("boastId", boastId);
            startActivityForResult(intent, 1248);
            break;
        case R.id.imageButton_detail_share:
            // The subject is the subject string followed by "- " and the description. The text is
            // the text string, shareUrl, three newlines, the description and a newline, "By " and
            // the author name, two newlines, and the description again with a newline. For
            // example, description "Hi" by user u1 gives shareUrl + "\n\n\nHi\nBy u1\n\nHi\n"
            // after the text string.
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.details_share_email_subject)
                            + ((boast.description != null) ? "- "
                                    + boast.description : "")
            );

            final UserProfile author = boast.getBoaster(
                    getActivity().getApplicationContext());
            String bodyStart = "\n\n\n"
                    + ((boast.description != null) ? boast.description + "\n"
                            : "")
                    + "By "
                    + (author != null ? author.username : "")
                    + "\n\n";

            bodyStart += ((boast.description != null) ? boast.description
                    : "") + "\n";
            intent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.details_share_email_text)
                            + boast.shareUrl + bodyStart
            );
            startActivity(Intent.createChooser(intent, "Share"));
            break;
        case R.id.textView_group:
            if (group != null) {
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                        "Group", null);
                intent = new Intent(getActivity(), HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_GROUP");
                intent.putExtra("groupId", group.rowId);
                startActivity(intent);
            }
            break;
        case R.id.imageView_cell_brag_avatar:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Bragger Avatar", null);
            // The adapter tags each avatar with its row's position, and getItem returns the cursor
            // moved to that row.
            position = (Integer) view.getTag(R.id.tag_boast_position);
            com.zalnorex.bhost.data.BhostItem brag = BhostItem
                    .fromCursor(
                            (Cursor) adapter.getItem(position),
                            false);
            UserProfile bragerProfile = brag
                    .getBoaster(getActivity().getApplicationContext());
            if (bragerProfile  != null) {

                intent = new Intent(
                        getActivity().getApplicationContext(), HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_PROFILE");
                intent.putExtra("boasterId", bragerProfile.userId);

                startActivity(intent);
            }

            break;
        case R.id.imageView_details_attached_image:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Full Screen Brag Image", null);

            // Same position tag as the brag avatar; the full-screen viewer opens only when the row
            // parses into an item.
            position = (Integer) view.getTag(R.id.tag_boast_position);
            BhostItem br = BhostItem.fromCursor(
                    (Cursor) adapter.getItem(position),
                    false);
            if (br != null) {

                ImageDisplayLauncher.getInstance(getActivity()
                        .getApplicationContext()).showImage(br.photo);
            }
            break;
        case R.id.boast_info:
            // A boast without audio still goes to playBrag after the toast, so the queue of brags
            // is still replaced.
            if (boast.audioFile == null) {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.details_no_sound_on_this_boast,
                        Toast.LENGTH_SHORT).show();
            }
            playBrag(boastId);
            break;
        case R.id.imageView_boast_picture:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Full Screen Boast Image", null);
            ImageDisplayLauncher.getInstance(getActivity().getApplicationContext())
                    .showImage(boast.photo);
            break;
        case R.id.show_previous:
            AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed",
                    "Previous Brag", null);
            Cursor cursor = adapter.getCursor();
            // The brag cursor is ordered by orderId ascending, so the first row is the oldest
            // loaded brag. An older page is requested only when that brag is in the local store
            // with an orderAt value, which loadBrags(true) then anchors on.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long bhostId = cursor.getLong(cursor
                        .getColumnIndex("bhostId"));
                if (bhostId > 0) {
                    BhostItem bhostItem = BhostItem.loadById(getActivity()
                            .getApplicationContext(), bhostId);
                    if (bhostItem != null && bhostItem.orderAt != null) {
                        loadBrags(true);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * On handle menu item to context
     * 
     * @param item
     *            Menu item selected
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.delete_brag) {
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Delete Brag", null);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();

            // Context menu positions count the list header, so the header count is subtracted.
            // With one header, a long press at position 3 reads adapter row 2.
            com.zalnorex.bhost.data.BhostItem brag = BhostItem
                    .fromCursor(
                            (Cursor) adapter.getItem(info.position
                                    - listView
                                            .getHeaderViewsCount()), false
                    );
            Context applicationContext = getActivity().getApplicationContext();
            long id = brag.bhostId;
            // Built directly instead of through a request helper: the URL is the base plus
            // "v1/brags/<id>.json", and id 470000000 routes the response to the brag delete
            // branches of the callbacks. The toast appears before any response.
            String url = RequestManager.getBaseUrl() + "v1/brags/" + id + ".json";
            ApiRequest request = new ApiRequest(url, 470000000, 2, true);
            request.payload = id;
            request.callback = this;
            RequestManager.getInstance(applicationContext).submit(request);

            Toast.makeText(getActivity(), R.string.details_delete_brag,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (item.getItemId() == R.id.report_brag) {
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Report Brag", null);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();

            com.zalnorex.bhost.data.BhostItem brag = BhostItem
                    .fromCursor(
                            (Cursor) adapter.getItem(info.position
                                    - listView
                                            .getHeaderViewsCount()), false
                    );
            // The response to the abuse report is not tied to a brag-specific branch in the
            // success switch.
            StatusAbuseRequest.send(getActivity()
                    .getApplicationContext(), this, brag.bhostId);

            Toast.makeText(getActivity(), R.string.details_report_brag,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (item.getItemId() == R.id.block_brag) {
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Block Bragger", null);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();

            com.zalnorex.bhost.data.BhostItem brag = BhostItem
                    .fromCursor(
                            (Cursor) adapter.getItem(info.position
                                    - listView
                                            .getHeaderViewsCount()), false
                    );
            // The blacklist requests take a list of user ids; here it holds only the brag author.
            ArrayList userIds = new ArrayList(1);
            userIds.add(brag.userId);
            AddBlacklistRequest.send(getActivity()
                    .getApplicationContext(), this, userIds);

            Toast.makeText(getActivity(), R.string.details_block_brag,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (item.getItemId() == R.id.unblock_brag) {
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Unblock Bragger", null);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();

            com.zalnorex.bhost.data.BhostItem brag = BhostItem
                    .fromCursor(
                            (Cursor) adapter.getItem(info.position
                                    - listView
                                            .getHeaderViewsCount()), false
                    );
            // Mirrors the block request with the same one-element list.
            ArrayList userIds = new ArrayList(1);
            userIds.add(brag.userId);
            RemoveBlacklistRequest.send(getActivity()
                    .getApplicationContext(), this, userIds);

            Toast.makeText(getActivity(), R.string.details_unblock_brag,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Reads the arguments, requests the boast and starts loading the brags
     * 
     * @param savedState
     *            Bundle
     */
    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        Bundle arguments = getArguments();
        // A missing boast id becomes -1, which skips the status request and the cache lookup.
        boastId = arguments.getLong("ARG_BOAST_ID", -1);
        bragId = arguments.getLong("ARG_BRAG_ID", -1);

        playOnLoad = arguments.getBoolean("ARG_PLAY_NOW", false);
        if (boastId != -1) {
            GetStatusRequest.send(getActivity().getApplicationContext(), this,
                    boastId);

            // The cached copy lets the header bind before the network responds; the status success
            // branch reloads it afterwards.
            boast = BhostItem.loadById(getActivity().getApplicationContext(),
                    boastId);
            if (boast != null) {
                this.boaster = boast.getBoaster(getActivity()
                        .getApplicationContext());
            }
        }

        // Brag loading starts here, even without a valid boast id, before the views exist;
        // setLoading only records the state at this point.
        loadBrags(false);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {

        if (view.getId() == R.id.listView_details_brags) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // Position 0 is the list header, which has no brag menu.
            if (info.position == 0) {
                return;
            }
            com.zalnorex.bhost.data.BhostItem brag = BhostItem
                    .fromCursor(
                            (Cursor) adapter.getItem(info.position
                                    - listView
                                            .getHeaderViewsCount()), false
                    );

            getActivity().getMenuInflater().inflate(R.menu.context_brag, menu);

            // The current user's own brag offers only delete. Other brags offer report, plus
            // unblock when bit 0x20 of the author's user type is set, or block when it is clear.
            if (brag.userId == BoastPreferences.getInstance(getActivity())
                    .getUserId()) {
                menu.findItem(R.id.report_brag).setVisible(false);
                menu.findItem(R.id.block_brag).setVisible(false);
                menu.findItem(R.id.unblock_brag).setVisible(false);
                menu.findItem(R.id.delete_brag).setVisible(true);
            } else {
                menu.findItem(R.id.report_brag).setVisible(true);
                if ((brag.getBoaster(getActivity().getApplicationContext()).userType & 0x20) != 0) {
                    menu.findItem(R.id.block_brag).setVisible(false);
                    menu.findItem(R.id.unblock_brag).setVisible(true);
                } else {
                    menu.findItem(R.id.unblock_brag).setVisible(false);
                    menu.findItem(R.id.block_brag).setVisible(true);
                }
                menu.findItem(R.id.delete_brag).setVisible(false);
            }
        }
        // The long press is tracked for any view registered for context menus, including the
        // header position that returned early.
        AnalyticsTracker
                .trackEvent("Ui Action", "Long Press", "Brag Cell", null);
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle arguments) {
        Loader cursorLoader = null;

        switch (id) {

        case R.id.loader_brags:
            // Uses the same brag filter as playBrag but without a lower id bound, ordered by
            // orderId, so the list and the boast's play queue share one order.
            cursorLoader = new CursorLoader(getActivity(),
                    BhostItem.bhostUri, BhostItem.projection,
                    "bhostType=? AND related=?",
                    new String[] {
                            Integer.toString(2),
                            Long.toString(this.boastId) },
                    "orderId ASC");
            break;
        case R.id.loader_boast:
            // Watches the single boast row by appending boastId to the content URI. Any other
            // loader id yields null.
            cursorLoader = new CursorLoader(getActivity()
                    .getApplicationContext(), ContentUris.withAppendedId(
                    BhostItem.bhostUri, boastId),
                    BhostItem.projection, null, null, null
            );
            break;

        }
        return cursorLoader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host must be a HomeActivity. While it blocks menus, nothing is inflated, and
        // onPrepareOptionsMenu clears the menu again.
        if (((HomeActivity) getActivity()).isMenuBlocked()) {
            menu.clear();
            super.onCreateOptionsMenu(menu, inflater);
            return;
        }
        inflater.inflate(R.menu.boast_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Instantiate a new {@link android.view.View} object
     * 
     * @param inflater
     *            Inflate XML layout
     * @param container
     *            The parent view that your Fragment's UI should be attached to.
     *            The Fragment should not add the view itself, but this can be
     *            used to generate the LayoutParams of the view.
     * @param savedState
     *            A Bundle that may have been saved by the framework if the
     *            details page was fully or partially destroyed.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedState) {
        // Enables the options menu so that onCreateOptionsMenu and onPrepareOptionsMenu run for
        // this fragment.
        setHasOptionsMenu(true);
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_details, container,
                false);
        return view;

    }

    @Override
    public void onDestroyView() {

        // Unregisters from the shared player so that later playback callbacks do not redraw views
        // that are gone. audioPlayer is null afterwards, until onViewCreated runs again.
        if (audioPlayer != null) {
            audioPlayer.removeListener(this);
        }
        audioPlayer = null;
        super.onDestroyView();
    }

    /**
     * On Loader loading finished.
     * <p>
     * <ul>
     * <li>If Loader is LOADER_BOAST:
     * <ul>
     * <li>Load Boast Item
     * <li>Load its group
     * <li>Bind data to views
     * </ul>
     * <li>If Loader is LOADER_BRAGS:
     * <ul>
     * <li>Change adapter cursor
     * <li>Set loading to false
     * <li>Bind the "Load previous brags" button in case
     * </ul>
     * </ul>
     * 
     * @param loader
     *            {@link android.support.v4.content.Loader}
     * @param object
     *            The cursor that was returned by query()
     */
    @Override
    public void onLoadFinished(final Loader loader,
            final Object object) {
        Cursor cursor = (Cursor) object;

        switch (loader.getId()) {

        case R.id.loader_brags:
            /* Swap the local cursor with the new one */
            adapter.changeCursor(cursor);
            // The progress bar is hidden on a cursor refresh only when no brag request is pending.
            if (!this.loadingBrags) {
                setLoading(false);
            }
            // The button lives in headerView and is found once; the empty-view header has no
            // equivalent.
            if (showPreviousView == null) {
                showPreviousView = headerView.findViewById(R.id.show_previous);
                showPreviousView.setOnClickListener(this);
            }
            // The adapter count excludes the list header, so it is the number of loaded brags. For
            // example, commentCount 25 with 10 rows loaded shows the button, and 10 of 10 hides
            // it.
            if (boast != null && boast.commentCount > adapter.getCount()) {
                showPreviousView.setVisibility(View.VISIBLE);
            } else {
                showPreviousView.setVisibility(View.GONE);
            }

            break;
        case R.id.loader_boast:
            // The boast is reloaded by id instead of being read from the cursor. A group is looked
            // up only for groupId > 0, and both headers are rebound.
            this.boast = BhostItem.loadById(getActivity()
                    .getApplicationContext(), this.boastId);
            if (boast != null && boast.groupId != null && boast.groupId > 0) {
                this.group = BoastGroup.getById(getActivity()
                        .getApplicationContext(), boast.groupId
                        .longValue());
            }
            bindBoast(headerView);
            bindBoast(emptyHeaderView);
            break;
        }
    }

    /**
     * On Loader reset
     * <p>
     * <ul>
     * <li>If Loader is LOADER_BRAGS:
     * <ul>
     * <li>Change adapter cursor to null, as his data has been rebinded
     * </ul>
     * 
     * @param loader
     *            Loading started
     */
    @Override
    public void onLoaderReset(final Loader loader) {
        switch (loader.getId()) {
        case R.id.loader_brags:
            // Releases the brag cursor when the loader resets, so the adapter holds no stale rows.
            adapter.changeCursor(null);
            break;
        }
    }

    /**
     * Set loading on or off
     * 
     * @param loading
     *            Set on or off
     */
    private void setLoading(final boolean loading) {

        // The progress bar and the empty content are shown alternately, never together. The null
        // checks allow calls before onViewCreated, whose state is kept in showLoading.
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        if (emptyContent != null) {
            emptyContent.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        this.showLoading = loading;

    }

    /**
     * On menu item selected.
     * <ul>
     * <li>Delete or report the boast after confirmation
     * <li>Share, save, unsave or echo the boast
     * <li>Block or unblock the boaster after confirmation
     * 
     * @param item
     *            Item selected
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        switch (item.getItemId()) {

        // Deletion waits for the dialog; its confirm listener is built with this fragment.
        case R.id.action_delete:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Delete Boast", null);
            builder.setTitle(R.string.stream_dialog_delete_title);
            builder.setMessage(getString(R.string.stream_dialog_delete_boast_message));
            ReloadStatusDialogListener reportConfirmListener = new ReloadStatusDialogListener(
                    this);
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.setPositiveButton(R.string.dialog_confirm,
                    reportConfirmListener);
            AlertDialog dialog = builder.create();
            dialog.show();
            break;
        case R.id.action_save:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Add To Favorite", null);

            // The same save and unsave requests as the header toggle, answered through the same
            // callback branches.
            SaveStatusRequest.send(getActivity().getApplicationContext(),
                    this, boastId);
            break;
        case R.id.action_unsave:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Remove From Favorite", null);
            UnsaveStatusRequest.send(getActivity().getApplicationContext(), this,
                    boastId);
            break;
        case R.id.action_echo:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Echo",
                    null);
            Intent intent = new Intent(getActivity(), EchoActivity.class);
            intent.setAction("echo");
            intent.putExtra("boastId", boastId);
            startActivityForResult(intent, 1248);
            break;
        case R.id.action_report:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Report Boast", null);
            builder.setTitle(R.string.stream_dialog_report_title);
            builder.setMessage(getString(R.string.stream_dialog_report_message));
            // The report also waits for confirmation, handled by ConfirmStatusDialogListener.
            ConfirmStatusDialogListener confirmListener = new ConfirmStatusDialogListener(
                    this);
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.setPositiveButton(R.string.dialog_confirm, confirmListener);
            builder.show();
            break;
        case R.id.action_share:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Share",
                    null);
            // Builds the same subject and text as the header share button.
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.details_share_email_subject)
                            + ((boast.description != null) ? "- "
                                    + boast.description : ""));

            final UserProfile author = boast.getBoaster(
                    getActivity().getApplicationContext());
            String bodyStart = "\n\n\n"
                    + ((boast.description != null) ? boast.description
                            + "\n" : "")
                    + "By "
                    + (author != null ? author.username : "")
                    + "\n\n";

            bodyStart += ((boast.description != null) ? boast.description
                    : "") + "\n";

            intent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.details_share_email_text)
                            + boast.shareUrl + bodyStart);

            startActivity(Intent.createChooser(intent, "Share"));
            break;
        case R.id.action_block:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Block Boaster", null);
            // Requires a known boaster, because the dialog reads its username;
            // onPrepareOptionsMenu shows block only when the profile is non-null.
            final UserProfile following = boast.getBoaster(getActivity());

            builder.setTitle(R.string.stream_dialog_block_title);
            builder.setMessage(getString(R.string.stream_dialog_block_message,
                    following.username));
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.setPositiveButton(R.string.dialog_confirm,
                    new BlockBoasterDialogListener(this, following));
            builder.show();
            break;
        case R.id.action_unblock:
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed",
                    "Unblock Boaster", null);
            // Unblock is shown only for a non-null profile with bit 0x20 set, so the username is
            // available here.
            final UserProfile following2 = boast.getBoaster(getActivity());

            builder.setTitle(R.string.stream_dialog_unblock_title);
            builder.setMessage(getString(R.string.stream_dialog_unblock_message,
                    following2.username));
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.setPositiveButton(R.string.dialog_confirm,
                    new UnblockDialogListener(this, following2));
            builder.show();
            break;
        }
        // Returns the superclass result for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * On prepare option menu
     * <ul>
     * <li>If boast is own boast:
     * <ul>
     * <li>Hide report
     * </ul>
     * <li>Hide or show delete, block, unblock, save & unsave options if needed
     * 
     * @param menu
     *            Menu instance
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With no cached boast there is nothing to act on, so the menu is emptied.
        if (((HomeActivity) getActivity()).isMenuBlocked() || boast == null) {
            menu.clear();
            super.onPrepareOptionsMenu(menu);
            return;
        }
        super.onPrepareOptionsMenu(menu);

        // The boast counts as the user's own when the user wrote it, or when its relatedId above
        // zero equals the current user id. For example, an echo whose relatedId is the current
        // user shows delete and hides report and block.
        boolean own = (boast.relatedId != null && boast.relatedId > 0 && boast.relatedId
                        .longValue() == BoastPreferences.getInstance(getActivity())
                        .getUserId())
                || (boast.userId == BoastPreferences
                        .getInstance(getActivity()).getUserId());
        // Echo is hidden for private boasts, matching the disabled echo button in the header.
        if (boast.isPrivate) {
            menu.findItem(R.id.action_echo).setVisible(false);
        } else {
            menu.findItem(R.id.action_echo).setVisible(true);
        }
        final UserProfile profile = boast.getBoaster(getActivity());
        if (own) {
            menu.findItem(R.id.action_report).setVisible(false);
            menu.findItem(R.id.action_block).setVisible(false);
            menu.findItem(R.id.action_unblock).setVisible(false);
        } else {
            // Delete is hidden on other users' boasts. Block or unblock follows bit 0x20 of the
            // boaster's user type, and with no profile both are hidden.
            menu.findItem(R.id.action_delete).setVisible(false);
            if (profile != null
                    && (profile.userType & 0x20) != 0) {
                menu.findItem(R.id.action_block).setVisible(false);
                menu.findItem(R.id.action_unblock).setVisible(true);
            } else {
                menu.findItem(R.id.action_block).setVisible(profile != null);
                menu.findItem(R.id.action_unblock).setVisible(false);
            }
        }

        // Exactly one of save and unsave is visible, chosen by the cached favorite flag.
        if (this.boast.favorite == true) {
            menu.findItem(R.id.action_save).setVisible(false);
            menu.findItem(R.id.action_unsave).setVisible(true);
        } else {
            menu.findItem(R.id.action_save).setVisible(true);
            menu.findItem(R.id.action_unsave).setVisible(false);
        }

        // A grouped boast can be shared only when the group is found, has a type other than
        // "private" and the URL is valid; a group with a null type hides sharing. A boast without
        // a group needs to be non-private with a valid URL.
        boolean canShare = (boast.shareUrl != null
                && !boast.shareUrl.equals("null") && boast.shareUrl.length() > 0);
        if (boast.groupId != null && boast.groupId > 0) {
            final BoastGroup group = BoastGroup.getById(getActivity()
                    .getApplicationContext(), boast.groupId.longValue());
            if (group != null && group.type != null
                    && !group.type.equals("private")
                    && canShare) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }
        } else {
            if (!boast.isPrivate && canShare) {
                menu.findItem(R.id.action_share).setVisible(true);
            } else {
                menu.findItem(R.id.action_share).setVisible(false);
            }
        }
    }

    /**
     * On refresh started
     * <p>
     * Reload the brags
     * 
     * @param view
     *            Refresh layout
     */
    @Override
    public void onRefreshStarted(final View view) {
        // Pull to refresh always fetches the newest page instead of an older one.
        loadBrags(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("Boast Detail Screen");
        // Completes a close that a request callback could not perform while detached; the flag is
        // cleared first so that it acts once.
        if (pendingFinish) {
            pendingFinish = false;
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * On view start
     * <p>
     * <ul>
     * <li>If parent activity implement the RefreshCallbacks:
     * <ul>
     * <li>Set this as refreshable
     * </ul>
     * </ul>
     */
    @Override
    public void onStart() {

        super.onStart();

        // Registers both the list's pull layout and the empty view, so refresh works whether or
        // not there are brags; onStop removes the same two views.
        if (getActivity() instanceof RefreshCallbacks) {
            (((RefreshCallbacks) getActivity()))
                    .attachRefreshable(refreshLayout, this);
            (((RefreshCallbacks) getActivity())).attachRefreshable(emptyState,
                    this);

        }
    }

    /**
     * On view stop
     * <p>
     * <ul>
     * <li>If parent activity implement the RefreshCallbacks:
     * <ul>
     * <li>Remove this as refreshable
     * </ul>
     * </ul>
     */
    @Override
    public void onStop() {
        // Removes both refreshable views before the stop, undoing onStart.
        if (getActivity() instanceof RefreshCallbacks) {
            RefreshCallbacks callbacks = ((RefreshCallbacks) getActivity());
            callbacks.removeRefreshableView(refreshLayout);
            callbacks.removeRefreshableView(emptyState);
        }

        super.onStop();
    }

    /**
     * On view created
     * 
     * @param view
     *            The view returned by
     *            {@link #onCreateView(android.view.LayoutInflater, ViewGroup, Bundle)}
     * @param savedInstanceState
     *            A Bundle that may have been saved by the framework if the
     *            details page was fully or partially destroyed.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listView_details_brags);
        refreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.pullToRefreshLayoutListView);

        // Obtained before the adapter and the header binds, which both need the player.
        audioPlayer = AudioPlayer.getInstance(getActivity()
                .getApplicationContext());

        // Long presses on brag rows then reach onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(listView);

        // The header is added only when the list has none; otherwise headerView keeps its earlier
        // value.
        if (listView.getHeaderViewsCount() == 0) {
            headerView = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.header_boast_details, null, false);
            listView.addHeaderView(headerView);
        }

        emptyState = view.findViewById(android.R.id.empty);
        emptyHeaderView = emptyState.findViewById(R.id.header_empty);
        progressBar = (ProgressBar) emptyState
                .findViewById(R.id.view_progressBar);
        emptyContent = emptyState.findViewById(R.id.view_empty);

        // Applies the loading state recorded before the views existed, for example by the brag
        // request from onCreate.
        setLoading(this.showLoading.booleanValue());
        listView.setEmptyView(emptyState);

        adapter = new BragAdapter(getActivity(), this,
                audioPlayer, this, new String[] {}, new int[] {});

        listView.setAdapter(adapter);
        // Row taps go through ItemTagClickListener, which is built with this fragment.
        listView.setOnItemClickListener(new ItemTagClickListener(this));

        // Registers for playback callbacks; onDestroyView removes this registration.
        if (audioPlayer != null) {
            audioPlayer.addListener(this);
        }

        // Starts or reconnects both loaders, whose results arrive in onLoadFinished.
        getLoaderManager().initLoader(
                R.id.loader_brags, null, this);
        getLoaderManager().initLoader(
                R.id.loader_boast, null, this);
        // Both boast_info blocks toggle playback of the boast through onClick. The immediate binds
        // show the cached boast from onCreate until loader_boast delivers.
        headerView.findViewById(R.id.boast_info).setOnClickListener(this);
        emptyHeaderView.findViewById(R.id.boast_info).setOnClickListener(this);
        bindBoast(headerView);
        bindBoast(emptyHeaderView);
    }
}
