/*
 * Shows one user's profile as a header above the stream list inherited from BoastStreamFragment.
 * The header comes from a cursor loader on the profile content URI, while onActivityCreated asks
 * the server for a fresh copy. Each loaded row is bound into both the list header and the
 * empty-state layout, so a profile with no stream still shows its details. List scrolling moves
 * the banner and fades the action bar drawable. Menu items and clicks start follow, unfollow,
 * share, block, unblock and report flows, which onRequestSuccess and onRequestError finish by
 * request code, clearing pending flags and showing toasts.
 */
package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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
import com.zalnorex.bhost.activities.EditProfileActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.api.request.RelationshipRequests;
import com.zalnorex.bhost.api.request.UserRequest;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.unfollow.UnfollowDialog;
import com.zalnorex.bhost.media.LocalFilePlayer;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.ImageDisplayLauncher;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import org.apache.http.HttpStatus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Contain the profile view
 *
 * @see Fragment
 */
/*
 * Boaters profile fragment
 */
public final class BoasterProfileFragment extends BoastStreamFragment implements RequestCallback {

    /* Boaster or me id  */
    long boasterId = 0L;

    /* We make sure the view has been completely loaded */
    private boolean isResumed;

    /* Boaster user profile */
    private UserProfile boaster;

    /* Pending follow/unfollow request */
    private boolean followPending = false;
    /**
     * Counterpart of followPending. onClick checks it before opening the unfollow dialog, and it
     * is cleared when the unfollow request code (210000000) succeeds or fails.
     */
    boolean unfollowPending = false;

    /**
     * Action bar background whose alpha follows the header scroll. It is created in onCreate, so
     * onResume, onPause and onDestroy assume onCreate has already run. Alpha goes back to 255
     * whenever the fragment pauses or is destroyed.
     */
    private Drawable actionBarDrawable = null;

    /* layout used in the header of the list view */
    private View headerView;
    /**
     * Banner image inside headerView, cached by addListHeader so applyScrollEffect can shift it
     * without a lookup on every scroll event.
     */
    private View bannerView;

    /**
     * Profile layout inside the empty view, assigned in setupEmptyView. It stays null until then,
     * which bindProfile tolerates because it skips a null view.
     */
    private View emptyProfileView;

    /**
     * Comes from LocalFilePlayer.getInstance in onCreate, so the player is shared with any other
     * screen using that instance. onViewCreated replaces all of its listeners.
     */
    private LocalFilePlayer signaturePlayer = null;

    /**
     * Last alpha (0 to 255) that applyScrollEffect applied while resumed. onResume reapplies it,
     * so a profile that was scrolled keeps its faded bar when the user returns. It starts at 0, so
     * the bar is transparent over an unscrolled header.
     */
    private Integer headerAlpha = 0;

    /**
     * Set only when request code 20000000 succeeds. bindProfile uses it to reveal the
     * relationships layout and never hides that layout again.
     */
    private boolean hasRelationships = false;

    /**
     * @param boasterId
     * @param streamId
     * @return BoasterProfileFragment
     */
    public static BoasterProfileFragment newInstance(int boasterId, Long streamId, Context context) {
        // Fields are assigned directly rather than restored from arguments, so the lifecycle
        // methods read context, boasterId and boaster as set here. The int id is widened into the
        // long field. The profile is read synchronously from local storage so that
        // getEmptyLayoutId and setupEmptyView can use boaster before the loader delivers a row.
        BoasterProfileFragment boasterProfileFragment = new BoasterProfileFragment();
        boasterProfileFragment.context = context;
        boasterProfileFragment.boasterId = boasterId;
        boasterProfileFragment.boaster = UserProfile.loadById(context, boasterProfileFragment.boasterId);

        Bundle args = new Bundle();
        // The id is stored under "fragmentId". The stream id is added only when it is non-null, so
        // the key is absent otherwise.
        args.putInt("fragmentId", boasterId);
        if (streamId != null) {
            args.putLong("streamId", streamId);
        }
        boasterProfileFragment.setArguments(args);
        return boasterProfileFragment;
    }

    /**
     * bindProfile
     *
     * @param view View
     */
    private void bindProfile(View view) {

        // Called with both the list header and the empty-profile layout, so every lookup runs
        // against the view passed in. A null view is skipped because either layout may not exist
        // yet when the loader delivers.
        if (view != null) {
            UserProfile currentUserProfile;
            UserProfile boasterProfile;

            // Both profiles are re-read from local storage instead of using the boaster field. The
            // current user's profile is needed below to hide the follow button on one's own
            // profile.
            boasterProfile = UserProfile.loadById(context, fragmentId);
            currentUserProfile = UserProfile.loadById(getActivity().getApplicationContext(), BoastPreferences.getInstance(context).getUserId());

            /*
             * username in the top centered
             */
            TextView usernameTextView = (TextView) view
                    .findViewById(R.id.textview_username);
            usernameTextView.setText(boasterProfile.username);

            //saySomething placeholder
            // TODO handling line returns
            if (boasterProfile.saySomething != null && boasterProfile.saySomething.length() > 0) {
                TextView saySomethingTextView = (TextView) view
                        .findViewById(R.id.textview_say_something);
                saySomethingTextView.setText(boasterProfile.saySomething);
                saySomethingTextView.setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.textview_say_something).setVisibility(View.GONE);
            }
            // Audio Signature button : if exists then play it - otherwise disable
            View buttonPlaySignature;
            buttonPlaySignature = view.findViewById(R.id.button_play_signature);
            buttonPlaySignature.setOnClickListener(this);

            // A signature counts as absent when it is null, empty, or the literal text "null".
            // INVISIBLE keeps the button's space in the layout so the header does not shift
            // between profiles.
            if (boasterProfile.audioSignature != null
                    && !boasterProfile.audioSignature.contentEquals("")
                    && !boasterProfile.audioSignature.contentEquals("null")) {
                buttonPlaySignature.setEnabled(true);
                buttonPlaySignature.setVisibility(View.VISIBLE);
            } else {
                buttonPlaySignature.setEnabled(false);
                buttonPlaySignature.setVisibility(View.INVISIBLE);
            }

            // Boaters placeholder
            ImageView avatarImageView = (ImageView) view
                    .findViewById(R.id.imageView_header_avatar);
            // Picasso loads the rounded avatar asynchronously and shows the default avatar until
            // then. A click goes to onClick, which opens the full-size avatar from the boaster
            // field.
            com.squareup.picasso.Picasso.with(getActivity().getApplicationContext())
                    .load(boasterProfile.avatarRounded)
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarImageView, null);
            avatarImageView.setOnClickListener(this);

            TextView textView;

            // followers
            textView = (TextView) view.findViewById(R.id.textView_followers);
            // Counts go through HTML-formatted string resources, so markup inside the resource
            // (for example a bold number) is rendered rather than shown as text.
            textView.setText(Html.fromHtml(getString(
                    R.string.profile_followers,
                    boasterProfile.followersCount)));
            textView.setOnClickListener(this);

            // following
            textView = (TextView) view.findViewById(R.id.textView_followings);
            textView.setText(Html.fromHtml(getString(
                    R.string.profile_following,
                    boasterProfile.followingCount)));
            textView.setOnClickListener(this);

            textView = (TextView) view.findViewById(R.id.textView_groups);
            // The plural suffix is a separate resource formatted by MessageFormat with the same
            // groupsCount. It is appended to the formatted count before the whole string is
            // rendered as HTML.
            textView.setText(Html.fromHtml(getString(
                    R.string.profile_group,
                    boasterProfile.groupsCount)
                    + MessageFormat.format(
                    getString(R.string.profile_group_plural),
                    boasterProfile.groupsCount)));
            textView.setOnClickListener(this);


            // The relationships layout is only ever switched to VISIBLE here. A later binding with
            // hasRelationships false leaves it as it was.
            if (hasRelationships) {
                View list_view_profile_relationships = view.findViewById(R.id.relative_layout_profile_relationships);
                list_view_profile_relationships.setVisibility(View.VISIBLE);
            }


            // age and address
            textView = (TextView) view
                    .findViewById(R.id.textView_age_and_address);
            // There are four cases. Age 25 with a location uses profile_age_and_address. Age 25
            // with a null or empty location uses profile_age. Age 0 with a location uses
            // profile_address. Age 0 with no location hides the line.
            if (boasterProfile.age > 0 && boasterProfile.location != null && boasterProfile.location.length() > 0) {
                textView.setText(getString(R.string.profile_age_and_address,
                        boasterProfile.age, boasterProfile.location));
                textView.setVisibility(View.VISIBLE);
            } else if (boasterProfile.age > 0) {
                textView.setText(getString(R.string.profile_age,
                        boasterProfile.age));
                textView.setVisibility(View.VISIBLE);
            } else if (boasterProfile.location != null && boasterProfile.location.length() > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.profile_address,
                        boasterProfile.location));
            } else {
                textView.setVisibility(View.GONE);
            }

            // Follow unfollow boaster
            Button button_follow_user = (Button) view
                    .findViewById(R.id.button_follow_user);
            // Compares ids to detect one's own profile, where follow makes no sense. Otherwise the
            // button's text and selected state mirror the stored following flag, and clicks go to
            // onClick, which re-reads that flag.
            if (boasterProfile.userId == currentUserProfile.userId) {
                button_follow_user.setVisibility(View.GONE);
            } else {
                if (boasterProfile.following) {
                    button_follow_user.setText(R.string.unfollow);
                    button_follow_user.setSelected(true);
                } else {
                    button_follow_user.setText(R.string.follow);
                    button_follow_user.setSelected(false);
                }
                button_follow_user.setOnClickListener(this);
            }

            // Banner placeholder
            ImageView imageViewBanner = (ImageView) view
                    .findViewById(R.id.imageView_banner);
            // Same absent-value rule as the signature. The drawable is cleared otherwise so an
            // earlier banner is not left showing for a profile without one.
            if (boasterProfile.banner != null
                    && !boasterProfile.banner.contentEquals("")
                    && !boasterProfile.banner.contentEquals("null")) {
                AppUtils.loadPlaceholderPicture(context, imageViewBanner, boasterProfile.banner);
            } else {
                imageViewBanner.setImageDrawable(null);
            }

            // Gallery
            View button_show_gallery = view
                    .findViewById(R.id.button_show_gallery);
            button_show_gallery.setOnClickListener(this);
            button_show_gallery.setEnabled(true);
        }
    }

    /*
     * Parallax effect
     */
    private void applyScrollEffect(int position) {
        // The position is how far the header has scrolled up, in pixels. For example, a 600 px
        // header with a 150 px toolbar gives headerSize 450. A position of 225 gives f 0.5, alpha
        // 127 and banner top 112. A position of 900 is clamped to 450, giving alpha 255 and banner
        // top 225.
        AbstractBaseWithOldImageActivity activity;
        activity = (AbstractBaseWithOldImageActivity) getActivity();

        // Without an action bar helper there is no toolbar height to measure, so no effect is
        // applied.
        if (activity.appInitializer.getActionBarHelper() == null) {
            return;
        }
        int actionBarHeight = activity.appInitializer.getActionBarHelper().getToolbarHeight();

        int headerSize = headerView.getHeight() - actionBarHeight;
        if (headerSize < 0) {
            headerSize = 0;
        }

        int headerClip = headerSize;

        int firstVisibleItemTop = position;
        int top = Math.max(firstVisibleItemTop, 0);
        top = Math.min(top, Math.max(headerClip, 0));

        float f = ((float) top) / headerSize;
        int alpha = (int) (f * 255);

        // apply parallax scrolling:
        float parallaxRatio = 2.0F;

        // the banner is shifted down by half of the scrolled distance
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // View.setTop exists only from API 11, which is the first level above GINGERBREAD_MR1.
            // On older devices the banner stays put and only the alpha changes.
            bannerView.setTop((int) (headerSize * f / parallaxRatio));
        }

        // Alpha is applied only while resumed, so scroll events after onPause cannot override the
        // 255 that onPause restores.
        if (isResumed) {
            headerAlpha = alpha;
            actionBarDrawable.setAlpha(headerAlpha);
        }
    }

    /*
     * Collapses the floating menu and starts the record action for this boaster
     */
    private void setupFloatingButton() {
        // The cast to HomeActivity directly follows the floating-button check, so any such
        // activity hosting this fragment must be a HomeActivity. The record action carries
        // boasterId. It is called from both onCreate and onResume, so the button is retargeted
        // each time this profile comes back.
        if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity
                && !((HomeActivity) (getActivity())).isMenuBlocked()) {
            ((AbstractBaseWithFloatingButtonActivity) getActivity()).collapseFloatingMenu();
            ((AbstractBaseWithFloatingButtonActivity) getActivity()).setFloatingButtonAction(
                    "com.zalnorex.boast.ACTION_RECORD_BOAST", boasterId);
        }
    }

    /*
     * Events
     */
    @Override
    public final void onRequestError(int requestCode, int errorCode, Object arg1, Object arg2) {
        // Everything below uses the activity for toasts and casts, so a detached fragment ignores
        // the error.
        if (getActivity() == null) return;

        super.onRequestError(requestCode, errorCode, arg1, arg2);

        // Stops the refresh indicator started by the follow click and the progress dialog shown by
        // follow or share.
        if (getActivity() != null && getActivity() instanceof RefreshCallbacks) {
            ((RefreshCallbacks) getActivity()).onRefreshComplete();
            ((AbstractBaseWithOldImageActivity) getActivity()).hideProgressDialog();
        }

        // 10012: no network
        if (errorCode == 10012) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.no_network_available, Toast.LENGTH_SHORT).show();

        } else {
            // The follow and unfollow branches return from every case, so they never reach the
            // generic handling below. Share only breaks, so a share error then passes through the
            // generic switch as well. For example, a 422 on share shows the not-allowed toast,
            // then the default toast, and returns.
            switch (requestCode) {
                // follow
                case 200000000:
                    // Clearing the flag on any error lets the user tap follow again.
                    followPending = false;
                    switch (errorCode) {
                        case HttpStatus.SC_FORBIDDEN:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_profile_you_or_him_block_other, Toast.LENGTH_SHORT).show();
                            return;

                        case HttpStatus.SC_UNPROCESSABLE_ENTITY:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
                            return;

                        case HttpStatus.SC_BAD_REQUEST:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
                            return;

                        case HttpStatus.SC_NOT_FOUND:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_profile_boasters_not_longer_exist, Toast.LENGTH_SHORT).show();
                            return;

                        case 10012:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.no_network_available, Toast.LENGTH_SHORT).show();
                            return;

                        default:
                            return;
                    }

                // unfollow
                case 210000000:
                    unfollowPending = false;
                    switch (errorCode) {
                        case HttpStatus.SC_FORBIDDEN:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_profile_you_or_him_block_other, Toast.LENGTH_SHORT).show();
                            return;

                        case HttpStatus.SC_UNPROCESSABLE_ENTITY:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
                            return;

                        case HttpStatus.SC_BAD_REQUEST:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
                            return;

                        case HttpStatus.SC_NOT_FOUND:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_profile_boasters_not_longer_exist, Toast.LENGTH_SHORT).show();
                            return;
                        case 10012:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.no_network_available, Toast.LENGTH_SHORT).show();
                            return;

                        default:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
                            return;
                    }

                // share profile
                case 240000000:
                    switch (errorCode) {
                        case HttpStatus.SC_UNPROCESSABLE_ENTITY:
                            Toast.makeText(getActivity().getApplicationContext(),
                                    getString(R.string.error_profile_share_not_allowed, boaster.username), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                default:
                    break;
            }

            // A 403 (forbidden) shows no toast and switches to the empty layout. A 404 (not found)
            // toasts, pops this fragment off the back stack and also switches. Any other code
            // toasts and returns, leaving the list visible.
            switch (errorCode) {
                case HttpStatus.SC_FORBIDDEN:
                    break;
                case HttpStatus.SC_NOT_FOUND:
                    Toast.makeText(getActivity().getApplicationContext(), R.string.error_profile_not_found, Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack();
                    break;
                default:
                    Toast.makeText(getActivity().getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
                    return;
            }
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRequestSuccess(int requestCode, Object response) {
        // Unlike onRequestError, the base class is notified before the detach check. Nothing else
        // runs once the activity is gone.
        super.onRequestSuccess(requestCode, response);
        if (getActivity() == null) return;

        AbstractBaseWithOldImageActivity activity;
        activity = (AbstractBaseWithOldImageActivity) getActivity();
        // The progress dialog is hidden for every success code, including ones not handled in the
        // switch below.
        activity.hideProgressDialog();

        Context context = getActivity().getApplicationContext();

        switch (requestCode) {

            // profile has relationships
            case 20000000:
                hasRelationships = true;
                break;
            case -1:
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                break;

            // follow
            case 200000000:
                // track event
                AnalyticsTracker.trackEvent("Request", "Success", "Follow Boaster", null);

                // The toast only confirms the request. The button text changes when bindProfile
                // next runs on a loaded row.
                Toast.makeText(context,
                        getResources().getString(
                                R.string.profile_follow_user,
                                boaster.username),
                        Toast.LENGTH_LONG).show();

                // Releases the guard set in onClick so another follow or unfollow can be started.
                followPending = false;
                break;

            // unfollow
            case 210000000:
                // track event
                AnalyticsTracker.trackEvent("Request", "Success", "Unfollow Boaster", null);

                Toast.makeText(context,
                        getResources().getString(
                                R.string.profile_unfollow_user,
                                boaster.username),
                        Toast.LENGTH_LONG).show();
                unfollowPending = false;

                break;
            // share profile
            case 240000000:
                // track event
                AnalyticsTracker.trackEvent("Request", "Success", "Share Profile", null);
                Toast.makeText(context,
                        getResources().getString(
                                R.string.profile_share_user,
                                boaster.username),
                        Toast.LENGTH_LONG).show();
                break;

            // block
            case 260000000:
                // track event
                AnalyticsTracker.trackEvent("Request", "Success", "Block Boaster", null);
                // Makes onPrepareOptionsMenu run again, so it re-reads the blocked bit and swaps
                // the block and unblock items.
                getActivity().invalidateOptionsMenu();
                Toast.makeText(
                        context,
                        getResources().getString(
                                R.string.profile_user_blocked,
                                boaster.username),
                        Toast.LENGTH_LONG).show();
                break;
            // unblock
            case 270000000:
                // track event
                AnalyticsTracker.trackEvent("Request", "Success", "Unblock Boaster", null);
                getActivity().invalidateOptionsMenu();
                Toast.makeText(context,
                        getResources().getString(
                                R.string.profile_user_unblocked,
                                boaster.username), Toast.LENGTH_LONG)
                        .show();
                break;
            // report
            case 730000000:
                // track event
                AnalyticsTracker.trackEvent("Request", "Success", "Report Boaster", null);
                break;
        }
    }

    // =========================
    // = LOADER CURSOR CHANGES =
    // =========================

    /*
     * User profile loaded
     */
    @Override
    public final void loadCursor(Loader loader, Cursor cursor) {
        // Only the profile loader is handled here. Every other loader id belongs to the stream
        // list in the base class.
        switch (loader.getId()) {
            case R.id.loader_profile_boaster:
                // An empty cursor leaves the current binding and boaster untouched.
                if (cursor.moveToFirst()) {
                    boaster = UserProfile.fromCursor(getActivity()
                            .getApplicationContext(), cursor);
                    if (boaster != null) {
                        // The signature is passed to the player only when it is not already
                        // playing, so a reload during playback does not restart it.
                        if (boaster.audioSignature != null
                                && !signaturePlayer.isPlaying()) {
                            signaturePlayer.play(boaster.audioSignature, false);
                        }
                    }
                    // Both layouts are bound because either may be on screen, depending on whether
                    // the stream is empty. The menu is invalidated so ownership and blocked state
                    // reflect the fresh row.
                    bindProfile(headerView);
                    bindProfile(emptyProfileView);

                    getActivity().invalidateOptionsMenu();
                }
                break;
            default:
                super.loadCursor(loader, cursor);
                break;
        }
    }

    /*
     * Empty view (no boast to display)
     */
    @Override
    protected final void setupEmptyView(ViewGroup emptyView) {
        // The profile layout is kept so loadCursor can bind it later. The message differs for
        // one's own profile and for another user's. Both the text view and boaster may be null, in
        // which case the text is left as inflated.
        emptyProfileView = emptyView.findViewById(R.id.layout_profile_empty_view);
        TextView boasterProfileTv = (TextView) emptyView.findViewById(R.id.TextView_profile_empty_view_html);
        if (boasterProfileTv != null && boaster != null) {
            if (boaster.userId == BoastPreferences.getInstance(getActivity()).getUserId()) {
                boasterProfileTv.setText(Html.fromHtml(getString(R.string.empty_view_my_profile_part2)));
            } else {
                boasterProfileTv.setText(getString(R.string.empty_view_profile_part1, boaster.username));
            }
        }
    }

    /*
     * As this fragment is parallax scrolling compatible we overload this
     * listener, not needed for other fragments
     */
    @Override
    public final void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Scroll events can arrive before addListHeader has created the header. Nothing is applied
        // until it exists.
        if (headerView == null) {
            return;
        }

        // headerView is the first view so headerView.getTop() will give us an
        // idea of how much the content has been scrolled
        // but this is only valid if we are scrolling the first view
        View c = view.getChildAt(0);
        // If there is no child, offset 0 leaves the bar transparent and the banner at rest. If the
        // first child is not the header, the header has scrolled away, so its full height
        // saturates the effect. Otherwise the negated top is the scrolled distance, for example a
        // top of -120 gives 120.
        if (c == null) {
            applyScrollEffect(0);
        } else if (c != headerView) {
            applyScrollEffect(headerView.getHeight());
        } else {
            applyScrollEffect(-c.getTop());
        }
    }

    @Override
    protected final void addListHeader() {
        // specific layout used as a header
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_profile, null, false);
        bannerView = headerView.findViewById(R.id.imageView_banner);
        listView.addHeaderView(headerView);
    }

    @Override
    protected final Integer getEmptyLayoutId() {
        // Relies on boaster loaded in newInstance. A null boaster falls back to the other-user
        // layout.
        if (boaster != null && boaster.userId == BoastPreferences.getInstance(getActivity()).getUserId()) {
            return R.layout.empty_view_my_profile;
        } else {
            return R.layout.empty_view_profile;
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refresh user profile
        // show profile firstly with data in cache
        // then request get profile for update
        UserRequest.send(getActivity().getApplicationContext(), this, boasterId);
        // The type check only prints a stack trace and does not stop the fragment.
        if (!(getActivity() instanceof AbstractBaseWithOldImageActivity)) {
            try {
                throw new Exception("activity must extends BaseActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // boasters picker (share)
            case 1327:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        ArrayList<Long> selectedIds;
                        Bundle bundle = data.getExtras();
                        if (bundle != null && bundle.containsKey("selectedBoastersIds")) {
                            selectedIds = new ArrayList<Long>();
                            // The picker returns the chosen ids as a serialized LinkedHashSet.
                            // They are copied into a list in the same iteration order. An empty
                            // selection sends nothing and shows no dialog.
                            selectedIds.addAll((LinkedHashSet<Long>) bundle.getSerializable("selectedBoastersIds"));

                            // send request
                            if (selectedIds.size() > 0) {
                                ((AbstractBaseWithOldImageActivity) getActivity()).showProgressDialog(true,
                                        null, getString(R.string.waiting));
                                // The progress dialog stays up until the share request reports
                                // success or error.
                                RelationshipRequests.shareRelationship(getActivity().getApplicationContext(),
                                        this, boasterId, selectedIds);
                            }
                        }
                        // The base class also receives OK results for this code after the share is
                        // sent.
                        super.onActivityResult(requestCode, resultCode, data);
                        break;

                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /*
     * Buttons in the list header click listeners
     */
    @Override
    public final void onClick(View v) {
        Context context = getActivity().getApplicationContext();
        Intent intent = null;
        switch (v.getId()) {

            case R.id.imageView_header_avatar:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Avatar", null);

                ImageDisplayLauncher.getInstance(context).showImage(boaster.avatar);
                break;

            case R.id.button_follow_user:
                // The following state is re-read from local storage at click time, so the branch
                // follows the stored flag rather than the button's label.
                UserProfile boasterProfile = UserProfile.loadById(context, boasterId);
                if (boasterProfile.following) {
                    ((AbstractBaseWithOldImageActivity) getActivity()).showProgressDialog(false, null, "");

                    // The progress dialog is shown before this guard, so a repeated tap while a
                    // request is pending still shows it.
                    if (unfollowPending)
                        break;

                    // The unfollow itself is started through the dialog and
                    // ProfileUnfollowCallback, not here.
                    UnfollowDialog unfollowDialog = new UnfollowDialog(boaster, new ProfileUnfollowCallback(this));
                    unfollowDialog.show(getActivity(), this);

                } else {
                    ((AbstractBaseWithOldImageActivity) getActivity()).showProgressDialog(false, null, "");

                    if (followPending)
                        break;

                    // Set before the request is sent so that further taps are ignored until
                    // onRequestSuccess or onRequestError clears it.
                    followPending = true;

                    // we fake a same behavior than the pull to refresh
                    if (getActivity() instanceof RefreshCallbacks) {
                        ((RefreshCallbacks) getActivity()).onRefreshStart();
                    }

                    // track event
                    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Follow", null);
                    // The outcome arrives later in onRequestSuccess or onRequestError, keyed by
                    // request code.
                    RelationshipRequests.fetchRelationship(getActivity().getApplicationContext(), this, boasterId);
                }
                break;
            case R.id.button_show_gallery:
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Gallery", null);

                // The gallery, groups, following and followers entries all open HomeActivity with
                // an action string and the boasterId extra, leaving the choice of screen to
                // HomeActivity.
                intent = new Intent(getActivity(), HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_SHOW_BOASTER_GALLERY");
                intent.putExtra("boasterId", boasterId);

                startActivity(intent);
                break;

            case R.id.textView_groups:
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Group", null);

                intent = new Intent(getActivity(), HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_PROFILE_GROUPS");
                intent.putExtra("boasterId", boasterId);

                startActivity(intent);
                break;

            case R.id.textView_followings:
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Following", null);

                intent = new Intent(getActivity(), HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_FOLLOWING");
                intent.putExtra("boasterId", boasterId);

                startActivity(intent);
                break;

            case R.id.textView_followers:
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Followers", null);

                intent = new Intent(getActivity(), HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_FOLLOWER");
                intent.putExtra("boasterId", boasterId);

                startActivity(intent);
                break;

            // Pausing and then seeking to 0 acts as a stop, so the next press plays the signature
            // from the start. The checked state of the button mirrors playback.
            case R.id.button_play_signature:
                if (signaturePlayer != null) {
                    if (signaturePlayer.isPlaying()) {
                        signaturePlayer.pause();
                        signaturePlayer.seekTo(0);
                        ((Checkable) (v)).setChecked(false);
                    } else {
                        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Audio Signature", null);
                        ((Checkable) (v)).setChecked(true);
                        signaturePlayer.start();
                    }
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // No item is handled here, so every selection goes to the base class.
        switch (item.getItemId()) {
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required so the options menu callbacks below are invoked for this fragment.
        setHasOptionsMenu(true);

        // The callback lets the drawable request redraws through the fragment as its alpha
        // changes. It starts at headerAlpha, which is 0 before any scroll.
        actionBarDrawable = getActivity().getResources().getDrawable(R.drawable.ab_bottom_solid_boast);
        actionBarDrawable.setCallback(new ProfileActionBarDrawableCallback(this));
        actionBarDrawable.setAlpha(headerAlpha);

        // If boaster was already cached by newInstance, the signature is handed to the player
        // immediately instead of waiting for the loader.
        signaturePlayer = LocalFilePlayer.getInstance(getActivity().getApplicationContext());
        if (boaster != null) {
            if (boaster.audioSignature != null) {
                signaturePlayer.play(boaster.audioSignature, false);
            }
        }

        // Loaders
        getLoaderManager().initLoader(R.id.loader_profile_boaster, null, this);

        // Sets the record action before the first onResume, which sets it again.
        setupFloatingButton();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        switch (v.getId()) {
        }
        super.onCreateContextMenu(contextMenu, v, menuInfo);
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle arg1) {
        CursorLoader cursorLoader;
        switch (loaderId) {
            case R.id.loader_profile_boaster:
                // The loader watches the single profile row for boasterId, built by appending the
                // id to the profile URI. It uses the application context.
                cursorLoader = new CursorLoader(getActivity()
                        .getApplicationContext());
                cursorLoader.setUri(ContentUris.withAppendedId(
                        UserProfile.userUri, boasterId));
                cursorLoader.setProjection(UserProfile.userProjection);
                return cursorLoader;
            default:
                return super.onCreateLoader(loaderId, arg1);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
        // When the host blocks its menu, nothing is inflated and the base class is not called.
        // onPrepareOptionsMenu applies the same rule.
        if (!((HomeActivity) getActivity()).isMenuBlocked()) {
            inflater.inflate(R.menu.profile, optionsMenu);
            super.onCreateOptionsMenu(optionsMenu, inflater);
        }
    }

    @Override
    public final void onDestroy() {
        isResumed = false;
        // Restores an opaque bar so the next screen does not inherit the faded state.
        actionBarDrawable.setAlpha(255);

        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // All loaders deliver cursors, and loadCursor dispatches them by loader id.
        loadCursor(loader, (Cursor) data);
    }

    /*
     * Options menu handler
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.action_share: {
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Share Boaster", null);
                // The picker's result returns to onActivityResult under request code 1327.
                intent = new Intent(getActivity(), BoasterPickerActivity.class);
                intent.setAction("actionShare");
                startActivityForResult(intent, 1327);

            }
            break;
            case R.id.action_report: {
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Report Boaster", null);


                // Confirming the dialog sends the report through AbuseReportClickListener. Cancel
                // has no listener and only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.stream_dialog_report_title);
                builder.setMessage(getString(R.string.stream_dialog_report_message));

                AbuseReportClickListener abuseReportClickListener = new AbuseReportClickListener(this);
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.setPositiveButton(R.string.dialog_confirm, abuseReportClickListener);
                builder.show();

                break;
            }
            case R.id.action_block: {
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Block Boaster", null);

                // The username comes from the boaster field, which must be loaded by the time the
                // menu is used.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.stream_dialog_block_title);
                builder.setMessage(getString(R.string.stream_dialog_block_message, boaster.username));

                BlockConfirmListener blockConfirmListener = new BlockConfirmListener(this);
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.setPositiveButton(R.string.dialog_confirm, blockConfirmListener);
                builder.show();

                break;
            }
            case R.id.action_unblock: {
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Unblock Boaster", null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.stream_dialog_unblock_title);
                builder.setMessage(getString(R.string.stream_dialog_unblock_message, boaster.username));

                UnblockConfirmListener unblockClickListener = new UnblockConfirmListener(this);
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.setPositiveButton(R.string.dialog_confirm, unblockClickListener);
                builder.show();

                break;
            }
            case R.id.action_edit:
                // track event
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Edit", null);
                startActivity(new Intent(getActivity(),
                        EditProfileActivity.class));
                // Returns true to consume the edit item. The other items fall through to the base
                // class after they are handled.
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        isResumed = false;
        // Clears the resumed flag and makes the bar opaque again, undoing the scroll fade while
        // the fragment is not in front.
        actionBarDrawable.setAlpha(255);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Every item except edit is used without a null check, so the profile menu must contain
        // them. boaster must also be non-null here.
        if (!((HomeActivity) getActivity()).isMenuBlocked()) {
            MenuItem actionEditItem = menu.findItem(R.id.action_edit);
            MenuItem actionReport = menu.findItem(R.id.action_report);
            MenuItem actionShare = menu.findItem(R.id.action_share);
            MenuItem actionBlockUserManagement = menu.findItem(R.id.action_block);
            MenuItem actionUnblockUserManagement = menu.findItem(R.id.action_unblock);

            // One's own profile hides report, share, block and unblock, leaving edit visible.
            // Other profiles hide edit.
            if (boaster.userId == BoastPreferences.getInstance(context).getUserId()) {
                actionReport.setVisible(false);
                actionShare.setVisible(false);
                actionBlockUserManagement.setVisible(false);
                actionUnblockUserManagement.setVisible(false);
            } else {
                if (actionEditItem != null)
                    actionEditItem.setVisible(false);

                // 0x20: boaster is blocked
                if ((boaster.userType & 0x20) != 0) {
                    actionBlockUserManagement.setVisible(false);
                    actionUnblockUserManagement.setVisible(true);
                } else {
                    actionBlockUserManagement.setVisible(true);
                    actionUnblockUserManagement.setVisible(false);
                }
            }

            super.onPrepareOptionsMenu(menu);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        // The action bar title and the tracked screen name depend on whether this profile belongs
        // to the stored current user.
        long currentUserId = BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId();

        if (currentUserId == boasterId) {
            ((AbstractBaseWithOldImageActivity) getActivity()).appInitializer.getActionBarHelper().setTitle(R.string.title_my_profile);
            AnalyticsTracker.trackScreen("My Profile Screen");
        } else {
            AnalyticsTracker.trackScreen("A Profile Screen");
            ((AbstractBaseWithOldImageActivity) getActivity()).appInitializer.getActionBarHelper().setTitle(R.string.title_profile);
        }

        setupFloatingButton();

        // Marks the fragment resumed before reapplying the stored alpha, which lets
        // applyScrollEffect update the bar again.
        isResumed = true;
        if (headerAlpha != null) {
            actionBarDrawable.setAlpha(headerAlpha);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // only this fragment's listener stays registered on the shared player
        signaturePlayer.listeners.removeAll(signaturePlayer.listeners);
        // The listener is built from this fragment and its new root view. It becomes the only
        // listener because the list was emptied just above.
        SignaturePlayerListener signaturePlayerListener = new SignaturePlayerListener(this, view);
        if (!signaturePlayer.listeners.contains(signaturePlayerListener)) {
            signaturePlayer.listeners.add(signaturePlayerListener);
        }
    }
}
