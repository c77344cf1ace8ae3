/*
 * Binds cursor rows of boast ids to list cells, loading each boast and its author by id for every
 * row. getItemViewType and getView both ask the weakly held AudioPlayer for the row's playback
 * state: a playing boast gets type 1 and the yellow layout, every other row gets type 0 and the
 * plain layout. getView then tags the clickable children with the row position and hands off to
 * the static bindBoastView, which fills texts, icons and the state-driven background. If the
 * player has been garbage collected, every row is treated as not playing.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.holders.BoastCell;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.fragments.PlaybackState;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * Cursor adapter for the boast cells. The cell of the boast being played uses
 * its own layout, and the playback state sets the cell background.
 */
public final class BoastBinder extends SimpleCursorAdapter {

    /**
     * Weak so the adapter does not keep the player alive; once it is cleared, the state is null
     * and rows get the plain layout and a transparent background.
     */
    private final WeakReference<AudioPlayer> playerRef;
    private final View.OnClickListener clickListener;
    private boolean hideGroupName = false;

    public BoastBinder(final Context context, final View.OnClickListener clickListener,
                       final AudioPlayer player, String[] from, int[] to, boolean hideGroupName) {
        super(context, R.layout.cell_boast, from, to);
        this.playerRef = new WeakReference<AudioPlayer>(player);
        this.clickListener = clickListener;
        this.hideGroupName = hideGroupName;
    }

    @Override
    public int getItemViewType(final int position) {
        // Moves the shared cursor; getView moves it again itself, so neither call relies on the
        // position the other left behind.
        final Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        final long bhostId = cursor.getLong(cursor.getColumnIndex("bhostId"));
        final AudioPlayer player = playerRef.get();

        if (player != null && player.getState(bhostId) == PlaybackState.STATE_PLAY) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, final View inputView, final ViewGroup parent) {
        final Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        final AudioPlayer player = playerRef.get();

        final long bhostId = cursor.getLong(cursor.getColumnIndex("bhostId"));
        final BhostItem boast = BhostItem.loadById(mContext, bhostId);

        final PlaybackState state = player != null ? player.getState(bhostId) : null;
        final View view;
        if (inputView == null) {
            // A recycled view keeps its layout, so it matches STATE_PLAY only because
            // getItemViewType sorts recycled views by the same test.
            view = LayoutInflater.from(mContext).inflate(state == PlaybackState.STATE_PLAY ?
                    R.layout.cell_boast_yellow : R.layout.cell_boast, null);
        } else {
            view = inputView;
        }

        final BoastCell holder;
        if (view.getTag() == null) {
            holder = new BoastCell(view);
            view.setTag(R.id.tag_holder, holder);
        } else {
            holder = (BoastCell) view.getTag(R.id.tag_holder);
        }

        // The position tags let the one shared click listener tell which row, and which child
        // within it, was tapped.
        holder.boastButton.setTag(R.id.tag_boast_position, position);
        holder.avatarView.setTag(R.id.tag_boast_position, position);
        holder.groupLayout.setTag(R.id.tag_boast_position, position);
        holder.photoView.setTag(R.id.tag_boast_position, position);
        holder.setClickListener(clickListener);
        holder.groupLayout.setOnClickListener(clickListener);

        bindBoastView(boast, holder, view, mContext, state, hideGroupName);

        return view;
    }

    /**
     * Static so a boast can be bound into a BoastCell without this adapter. When the boast or its
     * author is missing, no text or visibility is touched, so a recycled cell keeps its old
     * content and only the background is updated.
     */
    public static void bindBoastView(final BhostItem boast, final BoastCell holder, final View view, final Context context, final PlaybackState state, boolean hideGroupName) {
        final UserProfile profile;

        if (boast != null) {
            profile = boast.getBoaster(context);
        } else {
            profile = null;
        }

        if (profile != null) {
            // Display user name and boast pub date
            holder.usernameView.setText(profile.username);
            holder.dateView.setText(AppUtils.timeAgo(context, boast.orderAt));

            // Display boast description, or hide if there is none
            if (boast.description != null && boast.description.length() > 0) {
                holder.descriptionView.setText(boast.description);
                holder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            // Display group name, or hide it
            if (!hideGroupName && boast.groupId != null && boast.groupId > 0) {
                final BoastGroup group = BoastGroup.getById(context, boast.groupId);
                if(group != null) {
                    final String nameHTML = context.getString(R.string.cell_group_name, group.name);
                    holder.groupNameView.setText(Html.fromHtml(nameHTML));
                    AppUtils.loadImageWithPlaceholder(context, holder.groupImageView, group.roundedImage, R.drawable.icon_small_group);
                    holder.groupLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.groupLayout.setVisibility(View.GONE);
                }
            } else {
                holder.groupLayout.setVisibility(View.GONE);
            }

            // Display Echoer profile, or hide it
            if(boast.relatedId != null && boast.relatedId > 0) {

                UserProfile echoer = UserProfile.loadById(context.getApplicationContext(), boast.relatedId);
                // Compared with the echoer's id to choose the "echo by me" text instead of the
                // echoer's name.
                Long meId = BoastPreferences.getInstance(context).getUserId();

                if (echoer != null) {
                    if (echoer.userId == meId) {
                        holder.echoView.setText(context.getString(R.string.echo_by_me));
                        holder.echoView.setVisibility(View.VISIBLE);
                    } else {
                        String echoText = context.getString(R.string.echo_by, echoer.username);
                        holder.echoView.setText(echoText);
                        holder.echoView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.echoView.setVisibility(View.GONE);
                }

            } else {
                holder.echoView.setVisibility(View.GONE);
            }

            // Avatar
            if(profile.avatar != null) {
                AppUtils.loadAvatar(context, holder.avatarView, profile.avatarRounded);
            } else {
                holder.avatarView.setImageBitmap(null);
            }

            // Comment count
            holder.commentCountView.setText(MessageFormat.format(context.getString(R.string.brags_number), boast.commentCount));

            // Bhost count
            holder.echoCountView.setText(MessageFormat.format(context.getString(R.string.echoes_number), boast.rebhostCount));

            // Picture reference
            if(boast.photo != null && boast.photo.length() > 0) {
                holder.photoView.setVisibility(View.VISIBLE);
            } else {
                holder.photoView.setVisibility(View.GONE);
            }

            // Private boast reference
            if(boast.isPrivate) {
                holder.privateView.setVisibility(View.VISIBLE);
            } else {
                holder.privateView.setVisibility(View.GONE);
            }

            // Location reference
            if(boast.location != null && boast.location.length() > 0) {
                holder.locationView.setVisibility(View.VISIBLE);
            } else {
                holder.locationView.setVisibility(View.GONE);
            }
        } // profile not null

        // Background color
        if (state == null || state == PlaybackState.STATE_NONE || state == PlaybackState.STATE_STOP) {
            view.setBackgroundResource(android.R.color.transparent);
        } else if (state == PlaybackState.STATE_LOAD) {
            // load_sound must be an animation list or the cast below fails; the callback ties
            // frame updates to this view, and setVisible(true, true) restarts from the first frame
            // before start().
            view.setBackgroundResource(R.drawable.load_sound);
            AnimationDrawable drawable = (AnimationDrawable) view.getBackground();
            drawable.setCallback(view);
            drawable.setVisible(true, true);
            drawable.start();
        }
    }

}
