/*
 * Binds each row of a boast cursor into a list cell that shows the boaster's name, avatar, age,
 * optional location and attached picture, and marks the row the audio player is playing.
 * getItemViewType and getView both ask the weakly held AudioPlayer for the row's bhostId state, so
 * a playing row gets its own view type and a highlighted layout. Each bound row is then passed to
 * the details fragment's setRowState with that same state. The avatar and attached image carry the
 * row position for the shared click listener.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.cells.BragHolder;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.fragments.BoastDetailsContentFragment;
import com.zalnorex.bhost.fragments.PlaybackState;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.util.AppUtils;

import java.lang.ref.WeakReference;

public final class BragAdapter extends SimpleCursorAdapter {

    View.OnClickListener clickListener;
    /**
     * Held weakly so the adapter does not keep the player alive; once the player is gone, every
     * row is treated as not playing (type 0, null state).
     */
    WeakReference<AudioPlayer> playerRef;
    Context context;

    BoastDetailsContentFragment fragment;

    public BragAdapter(Context context, View.OnClickListener listener, AudioPlayer audioPlayer,
                       BoastDetailsContentFragment fragment, String[] proj, int[] viewIds) {
        super(context, R.layout.cell_brag, proj, viewIds);
        playerRef = new WeakReference<>(audioPlayer);
        this.fragment = fragment;
        clickListener = listener;
        this.context = context;
    }

    /**
     * Two types, matching the 0 and 1 values from getItemViewType, so the list only recycles a
     * playing-row view into another playing row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        // The type depends on live player state, not on cursor data: the same position can switch
        // from 0 to 1 when playback starts, which changes the layout getView is asked to build.
        long id = cursor.getLong(cursor.getColumnIndex("bhostId"));
        AudioPlayer audioPlayer = playerRef.get();
        if (audioPlayer != null && audioPlayer.getState(id) == PlaybackState.STATE_PLAY) {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        View v = convertView;

        if (cursor != null) {
            BragHolder holder;

            AudioPlayer audioPlayer = playerRef.get();
            BhostItem brag = BhostItem.fromCursor(cursor, false);
            PlaybackState playbackState = null;
            if (audioPlayer != null) {
                playbackState = audioPlayer.getState(brag.bhostId);
            }

            // A layout is inflated only when there is no view to recycle; because recycled views
            // come from the same view type, the yellow layout is reused only for playing rows.
            if (v == null) {
                v = LayoutInflater.from(context)
                        .inflate(playbackState == PlaybackState.STATE_PLAY
                                ? R.layout.cell_brag_yellow : R.layout.cell_brag, null);
            }

            // The holder sits in the untagged slot while the boast id goes under tag_id, so the
            // two never overwrite each other.
            if (v.getTag() == null) {
                holder = new BragHolder();
                holder.avatarView = (ImageView) v.findViewById(R.id.imageView_cell_brag_avatar);
                holder.usernameView = (TextView) v.findViewById(R.id.textView_cell_brag_username);
                holder.createdAtView = (TextView) v.findViewById(R.id.textView_created_at);
                holder.locationView = (TextView) v.findViewById(R.id.textView_location);
                holder.attachedImageView = (ImageView)
                        v.findViewById(R.id.imageView_details_attached_image);
                v.setTag(holder);
            } else {
                holder = (BragHolder) v.getTag();
            }
            v.setTag(R.id.tag_id, brag.bhostId);

            UserProfile profile = brag.getBoaster(context);

            // Both image views carry the row position so the single click listener can tell which
            // boast was tapped.
            holder.avatarView.setTag(R.id.tag_boast_position, position);
            holder.avatarView.setOnClickListener(clickListener);
            holder.attachedImageView.setTag(R.id.tag_boast_position, position);
            holder.attachedImageView.setOnClickListener(clickListener);

            if (profile != null) {
                holder.usernameView.setText(profile.username);
                holder.createdAtView.setText(AppUtils.timeAgo(v.getContext(), brag.createdDate));
                if (brag != null && brag.location != null && brag.location.length() > 0) {
                    holder.locationView.setVisibility(View.VISIBLE);
                    holder.locationView.setText(brag.location);
                } else {
                    holder.locationView.setVisibility(View.GONE);
                }
                if (profile.avatar != null) {
                    // Cleared before the async load so a recycled cell does not briefly show the
                    // previous row's avatar.
                    holder.avatarView.setImageBitmap(null);
                    AppUtils.loadAvatar(context, holder.avatarView, profile.avatarRounded);
                } else {
                    holder.avatarView.setImageBitmap(null);
                }
                if (brag.photo != null) {
                    AppUtils.loadPictureWithCallback(context, holder.attachedImageView,
                            brag.photo,
                            new BragImageCallback(this, holder));
                } else {
                    holder.attachedImageView.setImageBitmap(null);
                    holder.attachedImageView.setVisibility(View.GONE);
                }
            }

            // Runs for every bound row, whether or not the profile loaded, so the row's play-state
            // display follows the player state read above.
            fragment.setRowState(v, playbackState, false);
        }

        return v;
    }
}
